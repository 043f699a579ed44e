/*
 * Lays out the privacy settings page as a top-aligned, full-size column inside the given padding.
 * It holds an optional progress bar, the settings body on a surface, and an optional error
 * snackbar, all read from one State.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel

internal class PrivacySettingsContent(
    private val uiState: State<PrivacySettingsUiState>,
    private val viewModel: PrivacySettingsViewModel,
) {
    @Composable
    operator fun invoke(innerPadding: androidx.compose.foundation.layout.PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top
        ) {
            // The full-width bar shows only while isLoading is true. When it is false nothing
            // takes its place, so the surface moves to the top.
            if (uiState.value.isLoading) {
                androidx.compose.material3.LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = androidx.compose.material3.MaterialTheme.colorScheme.surface,
            ) {
                // The State object itself, not its current value, is handed on along with
                // viewModel.
                PrivacySettingsContent2(uiState = uiState, viewModel = viewModel)
            }

            // The snackbar appears only while error is non-null and shows that text. Its close
            // button uses ViewModelActionRef(viewModel, 4) as the click handler.
            uiState.value.error?.let { error ->
                Snackbar(
                    modifier = Modifier.padding(16.dp),
                    action = { TextButton(onClick = ViewModelActionRef(viewModel, 4)) { Text("关闭") } }
                ) { Text(error) }
            }
        }
    }
}
