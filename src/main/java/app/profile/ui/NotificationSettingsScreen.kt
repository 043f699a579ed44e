/*
 * Builds the notification settings screen from the view model's state flow. A back button sits in
 * the top bar, and a loading bar, the settings content and an inline error snackbar are stacked in
 * one column. NotifSwitch is a reusable row with a title, an optional subtitle and a switch.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.AppSwitch
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel

@Composable
fun NotifSwitch(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    subtitle: String? = null
) {
    // Arrangement.Start has little effect here, because the weighted column below takes all the
    // width that the switch leaves over.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        // Weight 1 makes the text fill the remaining width, which keeps the switch at the right
        // edge however long the title is.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            // With no subtitle, only the title line is drawn, so the row is shorter.
            if (subtitle != null) {
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        AppSwitch(checked, onCheckedChange)
    }
}

@Composable
fun NotificationSettingsScreen(
    onBackClick: () -> Unit,
    viewModel: NotificationSettingsViewModel = hiltViewModel()
) {
    // The collection runs only while the lifecycle is at least STARTED. The State holder is kept
    // so it can be passed on below.
    val uiState = viewModel.state.collectAsStateWithLifecycle()
    // Delegated reads here make this composable recompose whenever the loading flag or the error
    // changes.
    val state by uiState

    // The top bar is only a back icon button, with no title.
    Scaffold(
        topBar = {
            IconButton(
                onClick = onBackClick
            ) {
                // With a null contentDescription, accessibility services get no label for this
                // button.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = null
                )
            }
        }
    ) { innerPadding ->
        // Progress bar above the switches while loading; the error shows in a snackbar below them.
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            if (state.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface) {
                // Gets the State holder rather than a snapshot, so the content reads the current
                // value itself. The constructed object is invoked right away.
                NotificationSettingsContent2(uiState, viewModel)()
            }
            // The snackbar is drawn inline whenever the error is non-null, not through a
            // SnackbarHost. It stays visible until the view model clears the error, which happens
            // through the action button.
            state.error?.let { message ->
                Snackbar(
                    modifier = Modifier.padding(16.dp),
                    action = { TextButton(onClick = ViewModelActionRef(viewModel, 3)) { Text("关闭") } }
                ) { Text(message) }
            }
        }
    }
}
