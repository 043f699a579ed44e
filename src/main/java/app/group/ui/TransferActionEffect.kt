/*
 * Runs only when the action is "transfer" and the state reports operationSuccess. It then clears
 * the view model's transient state and calls onDone.
 */
package app.group.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel

internal class TransferActionEffect(
    private val action: String,
    private val viewModel: GroupViewModel,
    private val onDone: () -> Unit,
    private val state: State<GroupUiState>,
) {

    suspend operator fun invoke() {
        if (action == "transfer" && state.value.operationSuccess) {
            viewModel.clearTransientState()
            onDone()
        }
    }
}
