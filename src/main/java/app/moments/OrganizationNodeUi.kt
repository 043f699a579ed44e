/*
 * A tree node; children nest recursively, and count and userId may be absent.
 */
package app.moments

data class OrganizationNodeUi(
    val id: String,
    val name: String,
    val count: Int? = null,
    val levelName: String,
    val userId: Long? = null,
    val children: List<OrganizationNodeUi> = emptyList()
)
