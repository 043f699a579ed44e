/*
 * Renders the settings list as a column of tappable rows separated by dividers, with one switch
 * row among them. Rows that need confirmation (clear cache, clear chat history, deactivate
 * account) only set a caller-owned Boolean flag to true, and the navigation rows call the lambda
 * passed in for them. Tenant settings decide whether the change-password and deactivate rows
 * appear. The settings UI state supplies the switch position and the status text for teen mode and
 * real-name verification. Every State is read during composition, so a change to any of them
 * recomposes the list.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import callbacks.ViewModelStateCallback
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import profile.SettingsComponents
import profile.SettingsUiState

@Composable
fun SettingsScreenContent(
    onChangePasswordClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onBlacklistClick: () -> Unit,
    onTeenModeClick: () -> Unit,
    onRealNameClick: () -> Unit,
    settingsViewModel: SettingsViewModel,
    showClearCacheDialog: MutableState<Boolean>,
    showClearChatDialog: MutableState<Boolean>,
    tenantSettings: State<TenantSettingsHolder.Settings>,
    settingsUiState: State<SettingsUiState>,
    teenModeSwitchState: MutableState<Boolean>,
    showDeactivateDialog: MutableState<Boolean>
) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        // Tapping this row only raises the flag; no dialog is drawn in this function.
        SettingsComponents.SettingsItem(
            title = "清除缓存",
            onClick = { showClearCacheDialog.value = true }
        )
        SettingsComponents.SettingsDivider()
        SettingsComponents.SettingsItem(
            title = "清除所有聊天记录",
            onClick = { showClearChatDialog.value = true }
        )
        SettingsComponents.SettingsDivider()
        // The change-password row and its divider sit inside the same check. When
        // allowChangePassword is false, the list therefore shows no doubled divider.
        val showChangePassword = tenantSettings.value.allowChangePassword
        if (showChangePassword) {
            SettingsComponents.SettingsItem(
                title = "修改密码",
                onClick = onChangePasswordClick
            )
            SettingsComponents.SettingsDivider()
        }
        SettingsComponents.SettingsItem(
            title = "隐私设置",
            onClick = onPrivacyClick
        )
        SettingsComponents.SettingsDivider()
        // The switch position comes from switchEnabled in the UI state. Changes go to a
        // ViewModelStateCallback built from the view model and teenModeSwitchState.
        SettingsComponents.SettingsSwitchItem(
            checked = settingsUiState.value.switchEnabled,
            onCheckedChange = ViewModelStateCallback(26, settingsViewModel, teenModeSwitchState)
        )
        SettingsComponents.SettingsDivider()
        SettingsComponents.SettingsItem(
            title = "黑名单",
            onClick = onBlacklistClick
        )
        SettingsComponents.SettingsDivider()
        // The right-hand text shows 已开启 when teenModeEnabled is true and 未开启 otherwise. Tapping
        // the row calls onTeenModeClick rather than toggling anything here.
        SettingsComponents.SettingsItem(
            title = "青少年模式",
            rightText = if (settingsUiState.value.teenModeEnabled) "已开启" else "未开启",
            onClick = onTeenModeClick
        )
        SettingsComponents.SettingsDivider()
        SettingsComponents.SettingsItem(
            title = "实名认证",
            rightText = if (settingsUiState.value.realNameVerified) "已认证" else "未认证",
            onClick = onRealNameClick
        )
        SettingsComponents.SettingsDivider()
        // The deactivate row comes last and has no trailing divider. When allowUserDeactivate is
        // false, the divider under the real-name row becomes the list's final line.
        val showDeactivate = tenantSettings.value.allowUserDeactivate
        if (showDeactivate) {
            SettingsComponents.SettingsItem(
                title = "注销账号",
                onClick = { showDeactivateDialog.value = true }
            )
        }
    }
}
