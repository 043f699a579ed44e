/*
 * Fetches join requests for one group, stores the pending count in the settings UI state and
 * records the group as cached. A failure clears that cache marker instead.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.GroupJoinRequestStatus
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import logging.AppLogger
import kotlinx.coroutines.flow.update

internal class JoinRequestsLoader(
    private val viewModel: ConversationSettingsViewModel,
    private val groupId: Long
) {

    /**
     * 加载入群申请数量（缓存）
     */
    suspend fun load() {
        try {
            viewModel.groupRepository.getJoinRequests(groupId)
                .onSuccess { requests ->
                    val pendingCount = requests.count { it.status == GroupJoinRequestStatus.PENDING }
                    viewModel.cachedGroupId = groupId
                    viewModel._uiState.update {
                        it.copy(
                            pendingJoinRequestCount = pendingCount
                        )
                    }
                }
                .onFailure { error ->
                    AppLogger.e(error, "[SettingsVM] Failed to load join requests")
                    // 加载失败时重置缓存
                    viewModel.cachedGroupId = null
                }
        } finally {
            // 无论成功与否，结束时清除正在加载的群 ID
            if (viewModel.loadingJoinRequestsGroupId == groupId) {
                // The marker is cleared only while it still names this group, so a load started
                // since for another group keeps its marker. This block also runs on cancellation.
                viewModel.loadingJoinRequestsGroupId = null
            }
        }
    }

}
