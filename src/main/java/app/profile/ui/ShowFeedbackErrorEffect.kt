/*
 * Shows each non-null error from the feedback UI state as a short toast. It then clears that error
 * in the view model's state.
 */
package app.profile.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.profile.FeedbackViewModel
import kotlinx.coroutines.flow.update

@Composable
fun ShowFeedbackErrorEffect(
    uiState: State<FeedbackUiState>,
    context: Context,
    viewModel: FeedbackViewModel,
) {
    LaunchedEffect(key1 = uiState.value.error) {
        uiState.value.error?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            // Resetting error to null changes the effect key. That lets a later error with
            // identical text trigger the effect and show a toast again.
            viewModel._state.update { state -> state.copy(error = null) }
        }
    }
}
