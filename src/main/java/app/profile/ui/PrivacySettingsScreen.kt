/*
 * Renders the privacy settings page: a scaffold whose top bar calls the passed-in back handler,
 * and a body built from the view model's collected state. Each toggle is a PrivacySwitch, a
 * full-width 54dp row with the title on the left and a switch at the end.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import app.fraud.ui.AppSwitch

/**
 * Top-level and public, so other screens in this package can share the same label color.
 */
val TextColor = Color(0xFF333333)

@Composable
fun PrivacySwitch(
    title: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the switch leaves, so a long title wraps
        // instead of pushing the switch off screen.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = title,
                color = TextColor,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )
        }
        // PrivacySwitch keeps no state of its own: the caller must update checked after
        // onCheckedChange for the toggle to show.
        AppSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled
        )
    }
}

@Composable
fun PrivacySettingsScreen(
    onBackClick: () -> Unit,
    viewModel: PrivacySettingsViewModel = hiltViewModel()
) {
    // Kept as a State object rather than unwrapped with by, so it is passed on to the content
    // as-is.
    val uiState = viewModel.state.collectAsState()

    Scaffold(
        topBar = {
            ProfileTopBar(onBackClick = onBackClick, title = "隐私设置")
        }
    ) { paddingValues ->
        PrivacySettingsContent(
            uiState = uiState,
            viewModel = viewModel
        )(paddingValues)
    }
}
