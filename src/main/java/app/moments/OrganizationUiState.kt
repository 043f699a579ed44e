package app.moments

/**
 * Screen state for the organization member list; the error is nullable.
 */
data class OrganizationUiState(
    val members: List<OrganizationMember>,
    val isLoading: Boolean,
    val error: String?
)
