package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.call.ui.ComposeUtils
import app.chat.action.ChatAction
import app.chat.actions.ChatActions
import app.conversation.ui.MessageSearchGroup
import app.coroutine.ContextMenuScope
import app.group.ui.InviteSectionHeader
import app.group.ui.LetterSectionHeader
import app.group.ui.TransferSectionHeader
import app.group.ui.MemberLetterSection
import app.group.ui.MemberRoleSection
import app.group.ui.InviteFriendSection
import app.member.MemberList
import app.profile.ui.BirthdayPicker
import app.ui.compose.ScreenEffectLambda
import com.garvira.zone.app.domain.model.Conversation
import friends.ui.FriendLetterHeader
import friends.ui.FriendSection

/**
 * Holds one captured value and a caseId that picks what each entry point renders. Each branch
 * casts captured to its own type, so a mismatched pair throws ClassCastException.
 */
class ComposeLambda(
    private val captured: Any?,
    private val caseId: Int
) {
    @Composable
    fun invoke(scope: RowScope) {
        when (caseId) {
            2 -> {
                val unreadCount = captured as Conversation
                // Caps the badge at three characters: 150 shows "99+", 99 shows "99".
                Text(
                    text = if (unreadCount.unreadCount > 99) "99+" else unreadCount.unreadCount.toString(),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            3 -> {
                val matchedCount = captured as List<*>
                Text(
                    text = matchedCount.size.toString(),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            4 -> {
                val remaining = captured as MessageSearchGroup
                // Shows totalCount minus one, so a totalCount of 5 shows 4.
                Text(
                    text = ComposeUtils.formatLabel("查看更多 ", remaining.totalCount - 1, " 条"),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            else -> {
                aboutUpdateAction(captured)
                throw NullPointerException()
            }
        }
    }

    @Composable
    fun renderLazyItem(scope: LazyItemScope) {
        // Any caseId other than 0, 1, 5, 6 or 7 falls through to the invite header.
        when (caseId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onSelect = captured as (Long, String) -> Unit
                // This row always passes the fixed values 0L and "" to onSelect.
                mentionAllSelectItem { onSelect(0L, "") }
                mentionDivider(false)
            }
            1 -> mentionSectionHeader((captured as MentionMemberSection).letter)
            5 -> FriendLetterHeader((captured as FriendSection).letter)
            6 -> LetterSectionHeader((captured as MemberLetterSection).letter)
            7 -> TransferSectionHeader((captured as MemberRoleSection).title)
            else -> InviteSectionHeader((captured as InviteFriendSection).letter)
        }
    }

    @Composable
    fun datePicker(scope: ColumnScope) {
        // caseId is not checked here, so captured must always be a DatePickerState.
        DatePicker(
            state = captured as DatePickerState,
            title = BirthdayPicker.datePickerFormatter
        )
    }

    /**
     * Case 11 uses arg2 and ignores arg1. Every other caseId uses arg1 and ignores arg2.
     */
    fun createLambda(menuScope: ContextMenuScope, arg1: Any?, arg2: Any?) = when (caseId) {
        11 -> ScreenEffectLambda(arg2, captured as MemberList, menuScope, 16)
        else -> ChatAction(1, captured as ChatActions, arg1)
    }
}
