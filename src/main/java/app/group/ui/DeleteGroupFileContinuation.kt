/*
 * Deletes a group file through the use case. On success, that file id is dropped from filesState;
 * on failure or an exception, the error message is stored in groupDetailState.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

/** 删除群文件 */
suspend fun GroupViewModel.deleteGroupFile(groupId: Long, fileId: Long) {
    try {
        val result = deleteGroupFileUseCase(groupId, fileId)
        result.onSuccess {
            AppLogger.i("[GroupVM] File deleted: $fileId")
            filesState.update { list -> list.filter { it.id != fileId } }
        }.onFailure { e ->
            AppLogger.e("[GroupVM] Delete file failed: ${e.message}")
            groupDetailState.update { it.copy(error = e.message) }
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation keeps propagating instead of being caught below
        // and shown as an error.
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Delete file exception")
        groupDetailState.update { it.copy(error = e.message) }
    }
}
