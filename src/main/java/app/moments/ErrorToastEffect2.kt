/*
 * Shows a pending error from the creation screen's state as a short toast, then sets that error to
 * null in the view model's state. Without that clearing, the effect would show the same message
 * again on its next run.
 */
package app.moments

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class ErrorToastEffect2(
    private val errorState: State<GedadaSimpleCreationUiState>,
    private val context: Context,
    private val viewModel: GedadaSimpleCreationViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The state is read once per call; a null error does nothing.
        val current = errorState.value.error
        if (current != null) {
            Toast.makeText(context, current, Toast.LENGTH_SHORT).show()
            viewModel.mutableState.update { it.copy(error = null) }
        }
    }
}
