/*
 * Holds join requests, a loading flag and an optional error message.
 */
package app.group.ui

data class GroupJoinRequestsUiState(
    val requests: List<JoinRequest> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
