/*
 * State for the organization member list, with a loading flag and an optional error.
 */
package app.moments

import com.garvira.zone.app.domain.model.OrgMember

data class OrganizationUiState(
    val members: List<OrgMember> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
