/*
 * Bundles the member-list inputs into one composable object: invoking it passes every stored
 * value, in the same order, to RoleGroupedMemberList, whose search text and click handling come
 * entirely from the caller.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole

private class GroupScreenContent2(
    private val items: List<GroupMember>,
    private val searchQuery: String,
    private val onSearchChange: (String) -> Unit,
    private val currentUserId: Long,
    private val currentRole: GroupRole,
    private val onItemClick: (GroupMember) -> Unit,
    private val onMemberClick: (GroupMember) -> Unit,
    private val onDeleteClick: (GroupMember) -> Unit
) {
    @Composable
    operator fun invoke() {
        RoleGroupedMemberList(
            items,
            searchQuery,
            onSearchChange,
            currentUserId,
            currentRole,
            onItemClick,
            onMemberClick,
            onDeleteClick
        )
    }
}
