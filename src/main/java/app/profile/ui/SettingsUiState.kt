package app.profile.ui

/**
 * Three in-progress flags, three setting states, and an optional error message.
 */
private data class SettingsUiState(
	val isDeactivating: Boolean,
	val isLoggingOut: Boolean,
	val isClearingChats: Boolean,
	val teenagerModeEnabled: Boolean,
	val realNameVerified: Boolean,
	val realtimeMessageForegroundEnabled: Boolean,
	val error: String?
)
