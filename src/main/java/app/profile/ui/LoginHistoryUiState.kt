package app.profile.ui

/**
 * Defaults describe an idle state: not loading, no items, no error.
 */
data class LoginHistoryUiState(
    val isLoading: Boolean = false,
    val items: List<Any> = emptyList(),
    val error: String? = null,
)
