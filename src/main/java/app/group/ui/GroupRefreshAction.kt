/*
 * Builds a click handler that shows the delete dialog and hides the album and camera sheets.
 * Variant 0 launches DismissGroupAction and any other variant runs LeaveGroupLambda, both in the
 * view model's scope.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

private fun GroupRefreshAction(
    viewModel: GroupViewModel,
    groupId: Long,
    showDeleteDialog: MutableState<Boolean>,
    showAlbumSheet: MutableState<Boolean>,
    showCameraSheet: MutableState<Boolean>,
    variant: Int
): () -> Unit {
    return {
        when (variant) {
            0 -> {
                showDeleteDialog.value = true
                showAlbumSheet.value = false
                // launch returns immediately, so the camera sheet is hidden before the group call
                // finishes, and the coroutine lives as long as the view model.
                viewModel.viewModelScope.launch { DismissGroupAction(groupId, viewModel) }
                showCameraSheet.value = false
            }
            else -> {
                showDeleteDialog.value = true
                showAlbumSheet.value = false
                viewModel.viewModelScope.launch { LeaveGroupLambda(groupId, viewModel).run() }
                showCameraSheet.value = false
            }
        }
    }
}
