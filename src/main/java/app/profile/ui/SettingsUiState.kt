package app.profile.ui

import com.garvira.zone.app.domain.model.User

/**
 * Three in-progress flags, three setting states, and an optional error message; plus the signed-in
 * user and whether the WebSocket is connected.
 */
data class SettingsUiState(
	val isDeactivating: Boolean = false,
	val isLoggingOut: Boolean = false,
	val isClearingChats: Boolean = false,
	val teenagerModeEnabled: Boolean = false,
	val realNameVerified: Boolean = false,
	val realtimeMessageForegroundEnabled: Boolean = false,
	val error: String? = null,
	val user: User? = null,
	val isConnected: Boolean = false
)
