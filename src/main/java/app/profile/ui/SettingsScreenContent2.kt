/*
 * Lays out the settings screen body as a scrolling column inside the given padding: a top gap, a
 * white section holding SettingsScreenContent, a second white section with SettingsLogoutButton,
 * an optional error snackbar, and a bottom gap. State holders are passed in and forwarded, so the
 * dialog, refresh and snackbar flags belong to the caller and are shared with the inner
 * composables. The class keeps its constructor arguments and is invoked with the padding.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.presentation.profile.SettingsViewModel

private class SettingsScreenContent2(
    private val onBack: () -> Unit,
    private val onEditProfile: () -> Unit,
    private val viewModel: SettingsViewModel,
    private val onClearCache: () -> Unit,
    private val onOpenNotifications: () -> Unit,
    private val onLogout: () -> Unit,
    private val showDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val showPasswordDialog: MutableState<Boolean>,
    private val userState: State<ProfileUiState>,
    private val feedbackState: State<SettingsUiState>,
    private val isRefreshing: androidx.compose.runtime.MutableState<Boolean>,
    private val showSnackbar: androidx.compose.runtime.MutableState<Boolean>,
    private val snackbarMessage: androidx.compose.runtime.MutableState<String?>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding is applied before the background and the scroll, so the colored area and the
        // scrolling region sit inside the insets rather than under them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundColor)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            // Sections are separated by plain spacers of 10, 18 and 24 dp, letting backgroundColor
            // show between the white Surfaces.
            Spacer(Modifier.fillMaxWidth().then(Modifier.height(10.dp)))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = whiteColor
            ) {
                // snackbarMessage is not forwarded here; this section gets only the showSnackbar
                // flag, while the logout section below receives the message holder.
                app.profile.ui.SettingsScreenContent(
                    onBack = onBack,
                    onEditProfile = onEditProfile,
                    viewModel = viewModel,
                    onClearCache = onClearCache,
                    onOpenNotifications = onOpenNotifications,
                    onLogout = onLogout,
                    showDialog = showDialog,
                    showPasswordDialog = showPasswordDialog,
                    userState = userState,
                    feedbackState = feedbackState,
                    isRefreshing = isRefreshing,
                    showSnackbar = showSnackbar
                )
            }
            Spacer(Modifier.fillMaxWidth().then(Modifier.height(18.dp)))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = whiteColor
            ) {
                app.profile.ui.SettingsLogoutButton(
                    feedbackState = feedbackState,
                    snackbarMessage = snackbarMessage
                )
            }
            // Reading feedbackState.value here makes this composable recompose when the error
            // changes; the snackbar is shown whenever it is non-null.
            val error = feedbackState.value.error
            if (error != null) {
                // The snackbar is placed inline in the scrolling column, so it appears after the
                // logout section rather than floating over other content; its button calls
                // clearError() on the view model.
                Snackbar(
                    modifier = Modifier.padding(16.dp),
                    action = {
                        Button(
                            onClick = { viewModel.clearError() },
                            contentPadding = PaddingValues(4.dp)
                        ) {
                            Text(text = "关闭")
                        }
                    }
                ) { Text(text = error) }
            }
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .then(Modifier.height(24.dp))
                    .then(Modifier.navigationBarsPadding())
            )
        }
    }
}
