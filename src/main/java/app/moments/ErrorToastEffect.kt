package app.moments

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * Handles error state by showing a Toast and clearing the error message.
 */
@Composable
fun ErrorToastEffect(
    uiState: State<MomentsUiState>,
    context: Context,
    viewModel: MomentsViewModel
) {
    // Keyed on the error value, so the effect reruns only when it changes. A null error shows
    // nothing.
    LaunchedEffect(uiState.value.error) {
        uiState.value.error?.let { msg ->
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
            // Only runs after a toast was shown for a non-null error. Clearing after the toast
            // keeps the same error from showing again on the next run.
            viewModel.clearMessage()
        }
    }
}
