/*
 * Recomputes one id set from the member list, picked by the role string: admin members for
 * "admin", muted members for "muted".
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole

internal class MemberFilterCoroutine(
    private val role: String,
    private val members: List<GroupMember>,
    private val adminIds: MutableState<Set<Long>>,
    private val mutedIds: MutableState<Set<Long>>
) {
    fun run(): Unit {
        // Exact string match; any other value leaves both sets unchanged.
        if (role == "admin") {
            val adminMemberIds = members
                .filter { it.role == GroupRole.ADMIN }
                .map { it.userId }
                .toSet()
            // Replaces the whole set, so an empty member list clears earlier selections, and
            // duplicate user ids collapse to one.
            adminIds.value = adminMemberIds
        } else if (role == "muted") {
            val mutedMemberIds = members
                .filter { it.isMuted }
                .map { it.userId }
                .toSet()
            mutedIds.value = mutedMemberIds
        }
    }
}
