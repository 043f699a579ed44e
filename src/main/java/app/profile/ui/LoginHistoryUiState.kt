/*
 * Holds the loading flag, the login-history entries and an optional error text.
 */
package app.profile.ui

import com.garvira.zone.app.data.remote.dto.response.LoginHistoryDto

data class LoginHistoryUiState(
    val isLoading: Boolean = false,
    val items: List<LoginHistoryDto> = emptyList(),
    val error: String? = null,
)
