/*
 * Loads one page of group files, at the view model's current page and with optional keyword and
 * category filters, into the view model's file and has-more state. After the request and again in
 * finally, loadToken is compared with viewModel.uploadGroupId. A superseded load therefore neither
 * writes its results nor clears the loading flag that the newer load still owns.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class LoadGroupFilesLambda(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val keyword: String?,
    private val category: String?,
    private val loadToken: Long
) {

    suspend fun run() {
        try {
            // The page size is fixed at 20, the same value as the has-more threshold below.
            val result = viewModel.getGroupFilesUseCase(groupId, viewModel.currentPage, 20, keyword, category)

            // A newer load has started; drop this result
            if (loadToken != viewModel.uploadGroupId) {
                return
            }

            result.onSuccess { files ->
                viewModel.filesState.value = files
                // 不足一页说明没有更多了
                viewModel.hasMoreState.value = files.size >= 20
                AppLogger.d("[GroupVM] Loaded ${files.size} group files")
            }

            result.onFailure { error ->
                viewModel.hasMoreState.value = false
                AppLogger.e("[GroupVM] Load group files failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(error = error.message) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Load group files exception")
            viewModel.groupDetailState.update { it.copy(error = e.message) }
        } finally {
            if (loadToken == viewModel.uploadGroupId) {
                viewModel.isLoadingState.value = false
            }
        }
    }
}
