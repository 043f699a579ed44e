package friends.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** lambda-2 of FriendListScreen: a full-width LazyColumn item 240.dp high. */
object LazySpacerItemLambda : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        parent: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // No parameter is compared here. Skip only when bit 4 is set, bit 0 does not force
        // recomposition, and the composer allows skipping.
        if ((changed and 0b0001_0001) == 0b0001_0000 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1402301789,
                changed,
                -1,
                "com.garvira.zone.app.presentation.friends.ComposableSingletons\$FriendListScreenKt.lambda-2.<anonymous> (FriendListScreen.kt:255)",
            )
        }
        // A default mask of 0 means every parameter is passed explicitly; the item is full width
        // and 240.dp high.
        ButtonComposables(modifier = Modifier.fillMaxWidth().height(240.dp), composer, 6, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
