/*
 * Draws a white close icon as a singleton composable body that takes a Composer and change flags.
 * When nothing changed and the composer is skipping, it jumps to the group end without emitting
 * the icon.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda

internal object CloseIconLambda2 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // A low two-bit value of 2 while the composer is skipping takes the else branch; any other
        // combination redraws the icon.
        if ((p2 and 3) != 2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1826315023, p2, -1, "com.garvira.zone.app.presentation.chat.components.ComposableSingletons\$ImagePreviewDialogKt.lambda-1.<anonymous> (ImagePreviewDialog.kt:194)")
            }
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "关闭",
                tint = Color.White
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }
}
