/*
 * Stores the arguments of one composable call and replays it when invoked with a Composer: kind 0
 * goes to attachmentItem, and any other kind goes to BrandProfileContent.profileMenuItem.
 */
package chat.components

import androidx.compose.runtime.updateChangedFlags
import profile.brand.BrandProfileContent

/**
 * Lambda 实现，根据 kind 分发到不同的 composable 函数，并以原参数重新调用。
 */
class DelegatingComposable(
    private val icon: Int,
    private val text: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val kind: Int
) : (androidx.compose.runtime.Composer, Int) -> Unit {

    override fun invoke(composer: androidx.compose.runtime.Composer, c: Int) {
        when (kind) {
            // Both branches pass changed with its lowest bit set through updateChangedFlags, so
            // the inner call sees the same flags whichever branch runs.
            0 -> attachmentItem(icon, text, onClick, composer, updateChangedFlags(changed or 1))
            else -> BrandProfileContent.profileMenuItem(icon, text, onClick, composer, updateChangedFlags(changed or 1))
        }
    }
}
