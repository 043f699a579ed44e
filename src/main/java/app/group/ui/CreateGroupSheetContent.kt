/*
 * Adapts hoisted sheet state to the value-based CreateGroupSheetContent overload: it unwraps name
 * and description, treats either isLoading or isOpeningChat as loading, and writes edits back into
 * the MutableState holders.
 */
package app.group.ui

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.core.ViewHost
import com.garvira.zone.app.presentation.group.GroupViewModel

@Composable
private fun CreateGroupSheetContent(
    name: MutableState<String>,
    viewModel: GroupViewModel,
    description: MutableState<String>,
    uiState: State<GroupUiState>,
    onDismiss: () -> Unit,
    rootView: View
) {
    ViewHost(rootView)

    CreateGroupSheetContent(
        name = name.value,
        description = description.value,
        isLoading = uiState.value.isLoading || uiState.value.isOpeningChat,
        error = uiState.value.error,
        onNameChange = remember { { name.value = it } },
        onDescriptionChange = remember { { description.value = it } },
        onClose = onDismiss,
        onCreate = remember(viewModel) {
            {
                // Name and description are read when the create lambda runs, not when it was
                // remembered, so the latest typed text is sent, and onDismiss is handed to
                // createGroup.
                viewModel.createGroup(name.value, description.value, onDismiss)
            }
        },
    )
}
