/*
 * Filters group members for chat: the viewer's own entry passes, and everyone else passes only by
 * the loaded group's private-chat setting or the viewer's admin status.
 */
package app.group.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember

class ChatableMemberPredicate(
    private val currentUserId: Long,
    private val isAdmin: Boolean,
    private val groupId: Long,
    private val groupState: State<Group?>
) : (GroupMember) -> Boolean {
    override fun invoke(member: GroupMember): Boolean {
        // Ids of 0 or below never match here, even if currentUserId is 0.
        if (member.userId > 0L && member.userId == currentUserId) return true

        val currentGroup = groupState.value
        if (currentGroup == null || currentGroup.id != groupId) return false

        val allowPrivateChat = currentGroup.settings?.allowPrivateChat ?: false
        return allowPrivateChat || isAdmin
    }
}
