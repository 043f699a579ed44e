/*
 * Shows the pending error as a short toast, then clears it in the view model's state.
 */
package app.conversation.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.conversation.CreationReportViewModel
import kotlinx.coroutines.flow.update

class ToastErrorEffect(
    private val messageState: State<CreationReportUiState>,
    private val context: Context,
    private val viewModel: CreationReportViewModel,
) {
    suspend fun run() {
        // When error is null, nothing is shown or changed.
        messageState.value.error?.let { err ->
            Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
            // Clearing the error stops the same message from being shown again on the next run.
            viewModel._state.update { it.copy(error = null) }
        }
    }
}
