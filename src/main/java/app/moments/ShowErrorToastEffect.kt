/*
 * Shows the current UI error as a short toast, then clears it through the view model.
 */
package app.moments

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.MomentsViewModel

class ShowErrorToastEffect(
    private val messageState: State<MomentsUiState>,
    private val context: Context,
    private val viewModel: MomentsViewModel
) {
    suspend operator fun invoke() {
        messageState.value.error?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            // Clearing it after the toast stops the same error from showing again on the next run;
            // a null error does nothing.
            viewModel.clearMessage()
        }
    }

}
