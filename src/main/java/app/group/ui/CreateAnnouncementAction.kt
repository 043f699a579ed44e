/*
 * Creates a group announcement through the view model's use case and reports progress in
 * groupDetailState. Loading is set and any old error cleared first. Then a successful Result sets
 * operationSuccess, while a failed Result or a thrown exception stores the error message, and each
 * of these outcomes clears loading.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/** 创建群公告 */
internal suspend fun createAnnouncementAction(
    viewModel: GroupViewModel,
    groupId: Long,
    content: String
) {
    try {
        viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
        val result = viewModel.createAnnouncementUseCase(groupId, content)
        result.onSuccess {
            AppLogger.i("[GroupVM] Announcement created")
            viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
        }.onFailure { error ->
            AppLogger.e("[GroupVM] Create announcement failed: ${error.message}")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = error.message) }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine really stops; otherwise the Exception catch
        // below would swallow it.
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Create announcement exception")
        viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
    }
}
