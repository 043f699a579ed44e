/*
 * Immutable screen state: notification settings, a loading flag and a nullable error.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.NotificationSettings

data class NotificationSettingsUiState(
    val settings: NotificationSettings,
    val isLoading: Boolean,
    val error: String?
)
