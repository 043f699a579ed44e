/*
 * Handles a tap on an organization-tree node. It always reports the node id, adding the level name
 * only in mode 3. In mode 3 it then opens the node's user if there is one; below mode 3 it flips
 * expansion when toggling is allowed.
 */
package app.moments

private class OrgNodeClickAction(
    private val onSelect: (String, String?) -> Unit,
    private val node: OrganizationNodeUi,
    private val mode: Int,
    private val levelName: String,
    private val onUserClick: (Long) -> Unit,
    private val allowToggle: Boolean,
    private val expanded: MutableMap<String, Boolean>,
    private val isExpanded: Boolean
) : Function0<Unit> {
    override operator fun invoke() {
        onSelect(node.id, if (mode == 3) levelName else null)
        // Level 3 opens the user; shallower levels toggle their expansion.
        val userId = node.userId
        if (mode == 3 && userId != null) {
            onUserClick(userId)
        } else if (allowToggle && mode < 3) {
            // Stores the negation of the captured isExpanded, not of the map's current value.
            expanded[node.id] = !isExpanded
        }
    }
}
