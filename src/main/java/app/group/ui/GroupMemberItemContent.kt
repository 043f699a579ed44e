/*
 * Renders one member row of a lazy list. It picks the member by index and chooses the action codes
 * from caseIndex. It then builds MemberItem with click actions and a divider below the row.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole

internal class GroupMemberItemContent(
    private val caseIndex: Int,
    private val members: List<GroupMember>,
    private val currentUserId: Long,
    private val role: GroupRole,
    private val canManage: (GroupMember) -> Boolean,
    private val onManage: (GroupMember) -> Unit,
    private val onRemove: (GroupMember) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be within members, otherwise the lookup throws.
        val member = members[index]
        // Each list variant hands its own action codes to MemberClickAction
        val base = when (caseIndex) {
            0 -> 5 to 6
            1 -> 1 to 2
            else -> 3 to 4
        }
        val (manageValue, removeValue) = base
        MemberItem(
            member = member,
            currentUserId = currentUserId,
            role = role,
            onManage = if (canManage(member)) {
                // The action is remembered per callback and member, so it is rebuilt only when
                // either of them changes.
                remember(onManage, member) { MemberClickAction(onManage, member, manageValue) }
            } else {
                null
            },
            onRemove = remember(onRemove, member) { MemberClickAction(onRemove, member, removeValue) },
        )
        HorizontalDivider(color = Color(0xFFEDEDED))
    }
}
