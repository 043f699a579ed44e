/*
 * Sets or clears a member's admin role. It shows loading, runs setAdminUseCase, and on success
 * reloads the group and flags operationSuccess. A failed result or a thrown exception clears
 * loading and stores the error message.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/**
 * 设置/取消管理员
 */
suspend fun GroupViewModel.setAdminCoroutine(
    groupId: Long,
    userId: Long,
    isAdmin: Boolean
) {
    try {
        // The previous error is cleared here so a stale message doesn't survive the new attempt.
        groupDetailState.update { it.copy(isLoading = true, error = null) }

        // Failures returned inside the Result go to onFailure. Exceptions thrown from the call go
        // to the catch blocks below.
        setAdminUseCase(groupId, userId, isAdmin).fold(
            onSuccess = {
                AppLogger.i("[GroupVM] Admin set: userId=$userId, isAdmin=$isAdmin")
                loadGroup(groupId)
                groupDetailState.update {
                    // This is set after the loadGroup call, together with clearing loading.
                    it.copy(isLoading = false, operationSuccess = true)
                }
            },
            onFailure = { error ->
                AppLogger.e("[GroupVM] Set admin failed: ${error.message}")
                groupDetailState.update {
                    it.copy(
                        isLoading = false,
                        error = error.message
                    )
                }
            }
        )
    } catch (e: CancellationException) {
        // This must come before the Exception catch, because CancellationException is an
        // Exception. Rethrowing it lets cancellation propagate instead of showing up as an error.
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Set admin exception")
        groupDetailState.update { it.copy(isLoading = false, error = e.message) }
    }
}
