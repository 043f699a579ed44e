/*
 * Holds the password-change screen state: a progress flag, a success flag and optional error text.
 */
package app.profile.ui

data class ChangePasswordUiState(
    val isChangingPassword: Boolean,
    val passwordChangeSuccess: Boolean,
    val error: String?
)
