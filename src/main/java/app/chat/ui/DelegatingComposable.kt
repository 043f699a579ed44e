/*
 * Draws one of four list widgets from the same items, click handler and modifier, chosen by an
 * integer variant when invoked.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.group.ui.InviteSectionIndexBar
import app.group.ui.MemberSectionIndexBar

class DelegatingComposable(
    private val variant: Int = 0,
    private val items: List<Any>,
    private val onClick: (Any) -> Unit,
    private val modifier: Modifier
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Variant 0 is the default. Any value other than 0, 1 or 2, including negatives, falls
        // through to the member index bar.
        when (variant) {
            0 -> EmojiPickerViews.emojiPicker(modifier, items, onClick)
            1 -> mentionSectionIndexBar(modifier, items, onClick)
            2 -> InviteSectionIndexBar(modifier, items, onClick)
            else -> MemberSectionIndexBar(modifier, items, onClick)
        }
    }
}
