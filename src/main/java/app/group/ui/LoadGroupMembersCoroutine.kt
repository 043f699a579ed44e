/*
 * Fetches a group's members and publishes the list and total count to their own states. On failure
 * only groupDetailState's error is set, and the previous members stay as they were.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/** 加载群成员 */
suspend fun GroupViewModel.loadGroupMembers(groupId: Long) {
    try {
        val membersResult = getGroupMembersUseCase(groupId)
        membersResult.onSuccess { paginated ->
            membersState.value = paginated.members
            // The total comes from the paginated result, so it can exceed the loaded list, for
            // example 20 of 57.
            totalMembersState.value = paginated.total
            AppLogger.d("[GroupVM] Loaded ${paginated.members.size}/${paginated.total} members")
        }
        membersResult.onFailure { error ->
            AppLogger.e("[GroupVM] Load members failed: ${error.message}")
            // Unlike kickMember, this never touches isLoading.
            groupDetailState.update { it.copy(error = error.message) }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Load members exception")
        groupDetailState.update { it.copy(error = e.message) }
    }
}
