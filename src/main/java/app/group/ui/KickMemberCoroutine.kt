/*
 * Removes a member from a group. It moves groupDetailState from loading to either success or an
 * error message.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/** 踢出成员 */
suspend fun GroupViewModel.kickMember(groupId: Long, userId: Long) {
    try {
        // Clears any earlier error, so the screen shows only this attempt's outcome.
        groupDetailState.update { it.copy(isLoading = true, error = null) }

        val result = kickMemberUseCase(groupId, userId)

        result.onSuccess {
            AppLogger.i("[GroupVM] Member kicked: $userId")
            // Reload happens before isLoading clears, so operationSuccess is set only after the
            // loadGroup call returns.
            loadGroup(groupId) // 刷新群详情
            groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
        }
        result.onFailure { error ->
            AppLogger.e("[GroupVM] Kick member failed: ${error.message}")
            groupDetailState.update { it.copy(isLoading = false, error = error.message) }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation ends the coroutine instead of being caught below as an error.
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Kick member exception")
        groupDetailState.update { it.copy(isLoading = false, error = e.message) }
    }
}
