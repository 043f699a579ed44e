/*
 * Stores the arguments for a call to one of a fixed set of composables, chosen by an integer,
 * together with an enabled flag and a change mask captured at construction. Invoking the object
 * with a Composer makes that call. The Suppress annotation lets the file reach the runtime's
 * internal updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.auth.brand

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui.mentionDivider
import app.chat.ui.mentionSelectionIndicator
import app.chat.ui.readReceiptIndicator
import app.conversation.ui.emptyConversationList
import app.group.ui.EmptyGroupFiles
import app.group.ui.InviteSelectionIndicator
import app.group.ui.SelectionIndicator
import app.systembar.NavBarEffects
import chat.components.ForwardSelectionIndicator

/**
 * 按 [variant] 分派到对应的可组合函数，重组时以 [enabled] 和 [changedFlags] 重新调用。
 */
class FlaggedComposeLambda(
    private val enabled: Boolean,
    private val changedFlags: Int,
    private val variant: Int,
) : (Composer, Int) -> Unit {
    /**
     * The mask handed to each target is changedFlags with its lowest bit set, then passed through
     * updateChangedFlags; for example, a changedFlags of 6 becomes 7 before that step.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            // Variants 0 and 1 lead to the same statusBarEffect call.
            0 -> statusBarEffect(enabled, composer, updateChangedFlags(changedFlags or 1))
            1 -> statusBarEffect(enabled, composer, updateChangedFlags(changedFlags or 1))
            2 -> mentionDivider(enabled, composer, updateChangedFlags(changedFlags or 1))
            3 -> mentionSelectionIndicator(enabled, composer, updateChangedFlags(changedFlags or 1))
            4 -> readReceiptIndicator(enabled, composer, updateChangedFlags(changedFlags or 1))
            5 -> ForwardSelectionIndicator(enabled, composer, updateChangedFlags(changedFlags or 1))
            6 -> emptyConversationList(enabled, composer, updateChangedFlags(changedFlags or 1))
            7 -> EmptyGroupFiles(enabled, composer, updateChangedFlags(changedFlags or 1))
            8 -> SelectionIndicator(enabled, composer, updateChangedFlags(changedFlags or 1))
            9 -> InviteSelectionIndicator(enabled, composer, updateChangedFlags(changedFlags or 1))
            10 -> NavBarEffects.brandMainScreenEffects(enabled, composer, updateChangedFlags(changedFlags or 1))
            // Variant 11 and every value outside 0 to 11, negatives included, go to
            // applyProfileSystemBar.
            11 -> NavBarEffects.applyProfileSystemBar(enabled, composer, updateChangedFlags(changedFlags or 1))
            else -> NavBarEffects.applyProfileSystemBar(enabled, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
