/*
 * Picks one of four button composables by variant and passes each the same icon, description and
 * click handler.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.profile.ui.QrActionButton
import app.profile.ui.SheetAction
import app.profile.ui.qrActionButton

class IconContentLambda(
    private val variant: Int,
    private val icon: ImageVector,
    private val contentDescription: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Any variant other than 0, 1 or 2 falls through to QrActionButton, so 3 or -1 both give
        // QrActionButton. This is a different function from qrActionButton in branch 2.
        when (variant) {
            0 -> AvatarSourceAction(icon, contentDescription, onClick)
            1 -> SheetAction(icon, contentDescription, onClick)
            2 -> qrActionButton(icon, contentDescription, onClick)
            else -> QrActionButton(icon, contentDescription, onClick)
        }
    }
}
