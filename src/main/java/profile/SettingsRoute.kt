package profile

import androidx.compose.runtime.Composable
import app.profile.ui.SettingsScreen

/**
 * Settings route of the navigation graph (AppNavGraphEntry variant 0). The graph's arguments keep
 * their order: [onNavigateToProfileEdit] is the graph's logout callback (leave for the login
 * route once signed out), [onNavigateToStorage] opens the privacy settings,
 * [onNavigateToTranslationSettings] about us, [onNavigateToBlockedList] the notification settings,
 * [onLogout] teenager mode, and [onOpenLegalLink] starts the change-password activity (account
 * security row). [onNavigateToLoginHistory] opens the login history (device manager row).
 */
@Composable
fun settingsScreen(
    onBack: () -> Unit,
    onNavigateToProfileEdit: () -> Unit,
    onNavigateToStorage: () -> Unit,
    onNavigateToTranslationSettings: () -> Unit,
    onNavigateToBlockedList: () -> Unit,
    onLogout: () -> Unit,
    onOpenLegalLink: () -> Any?,
    onNavigateToLoginHistory: () -> Unit = {},
) {
    SettingsScreen(
        onBackClick = onBack,
        onLogout = onNavigateToProfileEdit,
        onPrivacyClick = onNavigateToStorage,
        onAboutClick = onNavigateToTranslationSettings,
        onRealtimeChange = onNavigateToBlockedList,
        onTeenagerChange = onLogout,
        onAccountSecurityClick = { onOpenLegalLink() },
        onDeviceManagerClick = onNavigateToLoginHistory,
    )
}
