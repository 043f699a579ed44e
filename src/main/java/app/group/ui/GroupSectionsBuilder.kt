/*
 * Adds member rows to a lazy list in up to three sections, in the fixed order groups, members,
 * files, each headed by a text item and skipped entirely when its list is empty. Every row is the
 * same GroupMemberItem with the same user id, role and three callbacks, so the sections differ
 * only in their header and source list.
 */
package app.group.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole

// Fills the list with up to three sections, each a header followed by its members.
private class GroupSectionsBuilder(
    private val groups: List<GroupMember>,
    private val members: List<GroupMember>,
    private val files: List<GroupMember>,
    private val currentUserId: Long,
    private val role: GroupRole,
    private val onFileClick: (GroupMember) -> Unit,
    private val onMemberClick: (GroupMember) -> Unit,
    private val onAddClick: (GroupMember) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        if (groups.isNotEmpty()) {
            scope.item { Text("群组", modifier = Modifier.padding(16.dp)) }
            // Rows are keyed by userId; a user id repeated within or across sections gives the
            // lazy list duplicate keys, which Compose rejects at runtime.
            scope.items(groups, key = { it.userId }) { member ->
                GroupMemberItem(member, currentUserId, role, onFileClick, onMemberClick, onAddClick)
            }
        }
        if (members.isNotEmpty()) {
            scope.item { Text("群成员", modifier = Modifier.padding(16.dp)) }
            scope.items(members, key = { it.userId }) { member ->
                GroupMemberItem(member, currentUserId, role, onFileClick, onMemberClick, onAddClick)
            }
        }
        if (files.isNotEmpty()) {
            scope.item { Text("文件", modifier = Modifier.padding(16.dp)) }
            scope.items(files, key = { it.userId }) { member ->
                GroupMemberItem(member, currentUserId, role, onFileClick, onMemberClick, onAddClick)
            }
        }
    }
}
