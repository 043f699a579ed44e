/*
 * Starts a reload of a group's file list, filtered by a trimmed name; a blank name becomes null.
 * It stores the filter on the view model, resets paging and loading flags, then launches the load
 * in the view model's scope.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class SaveGroupNameAction(
    private val viewModel: GroupViewModel,
    private val groupKey: Long,
    private val keyword: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val normalizedName = keyword.trim().takeIf { it.isNotBlank() }
        viewModel.selectedGroupId = groupKey
        viewModel.uploadFileName = normalizedName
        viewModel.uploadMimeType = null
        // Each call bumps uploadGroupId to get a new request id. For example, 4 becomes 5, and
        // LoadGroupFilesLambda receives 5.
        val requestId = viewModel.uploadGroupId + 1L
        viewModel.currentPage = 1
        viewModel.uploadGroupId = requestId
        viewModel.isLoadingState.value = true
        viewModel.isRefreshingState.value = false
        viewModel.isUploadingState.value = false
        viewModel.viewModelScope.launch { LoadGroupFilesLambda(viewModel, groupKey, normalizedName, null, requestId).run() }
    }
}
