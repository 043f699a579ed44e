/*
 * Fetches a group's join requests and sets the chat screen's pending-request badge from them. On
 * success it counts the PENDING requests and takes their highest id, then compares that id with a
 * last-seen watermark. The watermark is the larger of the value stored in preferences and the view
 * model's in-memory value for the same scope, and the in-memory map is raised to it. On failure
 * the badge is cleared, the stored group id is reset and the error is logged.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupJoinRequestStatus
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * This is a suspend function, so it must run in a coroutine. The watermark scope supplies both the
 * preference key and the key into the view model's maps.
 */
internal suspend fun GroupJoinRequestsLoader(
    viewModel: ChatViewModel,
    groupId: Long,
    watermarkScope: JoinRequestWatermarkScope
) {
    try {
        // fold runs exactly one branch. An exception thrown by getJoinRequests itself is not
        // caught here; it propagates, but the finally block still runs.
        viewModel.groupRepository.getJoinRequests(groupId).fold(
            onSuccess = { requests ->
                val pendingRequests = requests.filter { it.status == GroupJoinRequestStatus.PENDING }
                val pendingCount = pendingRequests.size
                val latestPendingRequestId = pendingRequests.maxOfOrNull { it.id } ?: 0L
                val prefs = viewModel.prefs.value
                val lastReadId = prefs.getLong(watermarkScope.viewedMaxRequestIdKey, 0L)
                val cachedLastSeenId = viewModel.lastSeenIds[watermarkScope.scopeKey] ?: 0L
                val effectiveLastSeenId = maxOf(cachedLastSeenId, lastReadId)
                viewModel.joinRequestGroupId = groupId
                viewModel.lastSeenIds[watermarkScope.scopeKey] = effectiveLastSeenId
                viewModel.pendingCounts[watermarkScope.scopeKey] = latestPendingRequestId
                viewModel._uiState.update { state ->
                    val conversation = state.currentConversation
                    // The badge only shows while this group is open and has requests newer than the last seen one
                    val stillVisible = conversation != null &&
                        conversation.type == ConversationType.GROUP &&
                        conversation.groupId == groupId &&
                        viewModel.watermarkScopeFor(groupId)?.scopeKey == watermarkScope.scopeKey &&
                        viewModel.isGroupManager(state.currentGroup, state.currentGroupMember) &&
                        latestPendingRequestId > effectiveLastSeenId
                    // Example: if the latest pending id is 42, preferences hold 40 and the cached
                    // value is 45, the effective last-seen id is 45. Since 42 > 45 is false, the
                    // badge is set to 0 even though requests are pending.
                    if (stillVisible) {
                        state.copy(pendingJoinRequestCount = pendingCount)
                    } else {
                        state.copy(pendingJoinRequestCount = 0)
                    }
                }
            },
            onFailure = { error ->
                viewModel.joinRequestGroupId = null
                viewModel._uiState.update { it.copy(pendingJoinRequestCount = 0) }
                AppLogger.e(error, "[ChatVM] Failed to load group join requests")
            }
        )
    } finally {
        // The loading marker is cleared only if it still names this group, so a load started later
        // for another group keeps its marker.
        if (viewModel.loadingGroupId == groupId) {
            viewModel.loadingGroupId = null
        }
    }
}
