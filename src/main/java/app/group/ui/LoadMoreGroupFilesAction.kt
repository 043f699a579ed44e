/*
 * Fetches one page of 20 group files and appends it to filesState. The request ID is compared with
 * viewModel.uploadGroupId so that superseded requests change nothing. A failed Result or a thrown
 * exception writes its message to groupDetailState's error.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/** 加载更多群文件 */
internal suspend fun loadMoreGroupFilesAction(
    viewModel: GroupViewModel,
    groupId: Long,
    page: Int,
    requestId: Long
) {
    try {
        val result = viewModel.getGroupFilesUseCase(
            groupId,
            page,
            20,
            viewModel.uploadFileName,
            viewModel.uploadMimeType
        )
        // 已有更新的加载请求时丢弃本次结果
        if (requestId != viewModel.uploadGroupId) return
        if (result.isSuccess) {
            val newFiles = result.getOrThrow()
            viewModel.currentPage = page
            // For example, existing ids 1,2,3 plus new 3,4 gives 1,2,3,4, and distinctBy keeps the
            // existing entry over the new copy.
            viewModel.filesState.update { existing -> (existing + newFiles).distinctBy { it.id } }
            // A full page of 20 leaves paging open, while any shorter page, including an empty
            // one, sets hasMore to false.
            viewModel.hasMoreState.value = newFiles.size >= 20
            AppLogger.d("[GroupVM] Loaded more group files, page=$page, size=${newFiles.size}")
        } else {
            val error = result.exceptionOrNull()
            AppLogger.e("[GroupVM] Load more group files failed: ${error?.message}")
            viewModel.groupDetailState.update { it.copy(error = error?.message) }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Load more group files exception")
        viewModel.groupDetailState.update { it.copy(error = e.message) }
    } finally {
        // Only the latest request clears the loading flag, so a stale request that finishes late
        // leaves the newer one's flag alone.
        if (requestId == viewModel.uploadGroupId) {
            viewModel.isLoadingState.value = false
        }
    }
}
