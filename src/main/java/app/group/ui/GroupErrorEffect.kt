/*
 * When the ui state carries an error, this suspend function clears isSubmitting and resets the
 * three setting toggles from the current group's stored settings, leaving them alone if no group
 * is loaded. It then shows the error as a snackbar and, once showSnackbar returns, calls
 * clearTransientState. With no error it returns at once.
 */
package app.group.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel

private suspend fun groupErrorEffect(
    uiState: State<GroupUiState>,
    snackbarHostState: SnackbarHostState,
    viewModel: GroupViewModel,
    currentGroup: MutableState<Group?>,
    isSubmitting: MutableState<Boolean>,
    muteAll: MutableState<Boolean>,
    requireApproval: MutableState<Boolean>,
    allowPrivateChat: MutableState<Boolean>
) {
    uiState.value.error?.let {
        isSubmitting.value = false
        currentGroup.value?.let { g ->
            muteAll.value = g.settings.muteAll
            requireApproval.value = g.settings.requireApproval
            allowPrivateChat.value = g.settings.allowPrivateChat
        }
        snackbarHostState.showSnackbar(it)
        viewModel.clearTransientState()
    }
}
