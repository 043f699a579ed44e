package friends.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** lambda-4 of FriendListScreen: text field decoration placing the inner text field at center start. */
object InnerTextFieldBoxLambda : Function3<@Composable () -> Unit, Composer, Int, Unit> {
    override fun invoke(
        innerTextField: @Composable () -> Unit,
        composer: Composer,
        changedParam: Int,
    ) {
        var changed = changedParam
        // changedInstance compares by identity, so a new innerTextField lambda counts as changed
        // even when it behaves the same.
        if ((changed and 0b0110) == 0) {
            changed =
                changed or if (composer.changedInstance(innerTextField)) 0b0100 else 0b0010
        }
        // Skip only when innerTextField is the same instance, bit 4 is set, recomposition is not
        // forced, and the composer allows skipping.
        if ((changed and 0b0001_0011) == 0b0001_0010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1770928375,
                changed,
                -1,
                "com.garvira.zone.app.presentation.friends.ComposableSingletons\$FriendListScreenKt.lambda-4.<anonymous> (FriendListScreen.kt:734)",
            )
        }
        // The inner field sits at the start, centered vertically; Box adds no size of its own.
        Box(modifier = Modifier, contentAlignment = Alignment.CenterStart) {
            innerTextField()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
