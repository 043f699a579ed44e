/*
 * Shows the pending About Us message once as a short toast, then clears it from the view model
 * state.
 */
package app.profile.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.State

import com.garvira.zone.app.presentation.profile.AboutUsViewModel

import kotlinx.coroutines.flow.update

internal suspend fun AboutUsMessageEffect(
    uiState: State<AboutUsUiState>,
    context: Context,
    viewModel: AboutUsViewModel,
) {
    uiState.value.message?.let { msg ->
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        // Clearing the message means a later call finds null and shows nothing.
        viewModel._aboutState.update { it.copy(message = null) }
    }
}
