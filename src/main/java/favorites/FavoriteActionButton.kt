/*
 * Draws a dialog's confirm button. Kind 0 shows a text button with the confirm label, and any
 * other kind shows a filled button with ButtonContent. Both kinds run the callback and then hide
 * the dialog.
 */
package favorites

import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import friends.ui.ButtonContent

class FavoriteActionButton(
    private val onConfirm: () -> Unit,
    private val dialogVisible: MutableState<Boolean>,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // onConfirm runs before dialogVisible is set to false, so it still sees the dialog as
            // visible.
            0 -> TextButton(
                onClick = {
                    onConfirm()
                    dialogVisible.value = false
                },
                content = FavoriteConfirmLabel
            )
            else -> Button(
                onClick = {
                    onConfirm()
                    dialogVisible.value = false
                },
                content = ButtonContent
            )
        }
    }
}
