/*
 * State for the teenager password flow; a new state starts with isChecking true.
 */
package app.profile.ui

data class TeenagerPasswordUiState(
    val hasPassword: Boolean = false,
    val isChecking: Boolean = true,
    val done: Boolean = false,
    val error: String? = null
)
