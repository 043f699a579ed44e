package app.moments

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * Handles error state by showing a Toast and clearing the error message.
 */
private class ErrorToastEffect(
    private val uiState: State<MomentsUiState>,
    private val context: Context,
    private val viewModel: MomentsViewModel
) {
    suspend operator fun invoke() {
        val cardShape = MomentsComponents.cardShape
        val errorMsg = uiState.value.error
        if (errorMsg != null) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            // Clearing after the toast keeps the same error from showing again on the next run.
            viewModel.clearMessage()
        }
    }
}
