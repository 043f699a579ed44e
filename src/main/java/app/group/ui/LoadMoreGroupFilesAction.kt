package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.flow.update

/** 加载更多群文件 */
private suspend fun loadMoreGroupFilesAction(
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
            viewModel.fileKeyword,
            viewModel.fileType
        )
        // 已有更新的加载请求时丢弃本次结果
        if (requestId != viewModel.loadMoreRequestId) return
        if (result.isSuccess) {
            val newFiles = result.getOrThrow()
            viewModel.currentPage = page
            // distinctBy keeps the first copy, so listed items win over repeats.
            viewModel._files.update { existing -> (existing + newFiles).distinctBy { it.id } }
            // A full page of 20 means more may follow; an exact multiple costs one extra empty
            // request.
            viewModel._hasMoreFiles.value = newFiles.size >= 20
            AppLogger.d("[GroupVM] Loaded more group files, page=$page, size=${newFiles.size}")
        } else {
            val error = result.exceptionOrNull()
            AppLogger.e("[GroupVM] Load more group files failed: ${error?.message}")
            viewModel._groupDetailState.update { it.copy(errorMessage = error?.message) }
        }
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Load more group files exception")
        viewModel._groupDetailState.update { it.copy(errorMessage = e.message) }
    } finally {
        // Only the latest request may clear the flag, or it would hide a newer load still running.
        if (requestId == viewModel.loadMoreRequestId) {
            viewModel._isLoadingMore.value = false
        }
    }
}
