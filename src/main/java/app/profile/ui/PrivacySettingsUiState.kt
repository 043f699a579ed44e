package app.profile.ui

import com.garvira.zone.app.domain.model.PrivacySettings

/**
 * Privacy settings UI state
 */
data class PrivacySettingsUiState(
    val settings: PrivacySettings,
    val isLoading: Boolean,
    val error: String?
)
