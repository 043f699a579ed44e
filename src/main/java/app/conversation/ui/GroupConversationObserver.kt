package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import android.util.Log
import kotlinx.coroutines.flow.catch

class GroupConversationObserver(
    private val viewModel: ConversationSettingsViewModel,
    private val groupId: Long
) {
    /**
     * 监听群组信息变更，并将每次更新交给ViewModel处理。
     */
    suspend fun observe() {
        // Errors from the group flow are logged and then handled by catch, so observation stops
        // instead of throwing.
        viewModel.groupRepository.observeGroup(groupId)
            .catch { e -> Log.e("GroupConversationObserver", "Group observation failed for $groupId", e) }
            .collect { groupWithMembers ->
                viewModel.updateGroupInfo(groupWithMembers)
            }
    }
}
