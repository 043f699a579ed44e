package app.group.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class SaveGroupNameAction(
    private val viewModel: GroupViewModel,
    private val groupKey: Long,
    private val nameState: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A blank or whitespace-only name becomes null, so no name filter is applied; the cast
        // fails if the state holds anything but a String.
        val normalizedName = (nameState.value as String).trim().takeIf { it.isNotBlank() }
        viewModel.selectedGroupId = groupKey
        viewModel.pendingFileName = normalizedName
        viewModel.pendingFileType = null
        // Each call increments the request id, for example 4 to 5, so the load launched below
        // carries a larger id than any earlier one.
        val requestId = viewModel.selectedUserId + 1L
        viewModel.currentPage = 1
        viewModel.selectedUserId = requestId
        viewModel.isLoadingState.value = true
        viewModel.isRefreshingState.value = false
        viewModel.isUploadingState.value = false
        viewModel.viewModelScope.launch(block = LoadGroupFilesLambda(viewModel, groupKey, normalizedName, null, requestId, null))
    }
}
