/*
 * Shows privacy settings as a top-aligned column holding one switch for the allow-add-friend
 * setting. The switch is disabled while the state reports loading, and its changes go straight to
 * the view model.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel

/**
 * 隐私设置内容
 */
@Composable
internal fun PrivacySettingsContent2(uiState: State<PrivacySettingsUiState>, viewModel: PrivacySettingsViewModel) {
    Column(
        modifier = Modifier.Companion,
        verticalArrangement = Arrangement.Top
    ) {
        // Keying remember on viewModel keeps the same method reference across recompositions.
        PrivacySwitch(
            title = "是否允许添加我为好友",
            checked = uiState.value.settings.allowAddFriend,
            enabled = !uiState.value.isLoading,
            onCheckedChange = remember(viewModel) { viewModel::onAllowAddFriendChanged }
        )

    }
}
