/*
 * Captures every argument of a ConversationSettingsScreen call so the call can be replayed later
 * as a (Composer, Int) function. Invoking it hands the stored conversation id, callbacks and view
 * model back to the screen with the supplied composer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.conversation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlin.jvm.internal.Lambda

class ConversationSettingsContent2(
    private val conversationId: Long,
    private val onBack: () -> Unit,
    private val onOpenFiles: () -> Unit,
    private val onOpenMembers: () -> Unit,
    private val onRename: (String?) -> Unit,
    private val onToggleMute: (Boolean) -> Unit,
    private val onSetNotice: (Boolean) -> Unit,
    private val onClearHistory: (Long) -> Unit,
    private val onReport: (Long) -> Unit,
    private val onBlock: (Long) -> Unit,
    private val onLeave: () -> Unit,
    private val onPickAvatar: (String) -> Unit,
    private val onSave: (String) -> Unit,
    private val viewModel: ConversationSettingsViewModel,
    private val changedFlags: Int,
    private val changedFlags2: Int,
    private val flags3: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * The changed argument is ignored and the stored masks are used instead: bit 0 of changedFlags
     * is forced on before updateChangedFlags, changedFlags2 goes through updateChangedFlags as is,
     * and flags3 is forwarded untouched.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ConversationSettingsScreen(
            conversationId,
            onBack,
            onOpenFiles,
            onOpenMembers,
            onRename,
            onToggleMute,
            onSetNotice,
            onClearHistory,
            onReport,
            onBlock,
            onLeave,
            onPickAvatar,
            onSave,
            viewModel,
            composer,
            updateChangedFlags(changedFlags or 1),
            updateChangedFlags(changedFlags2),
            flags3
        )
    }
}
