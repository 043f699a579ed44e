/*
 * Binds one member to a click callback, so each row gets a no-argument handler that reports its
 * own member.
 */
package app.group.ui

import com.garvira.zone.app.domain.model.GroupMember

class MemberClickAction(
    private val callback: (GroupMember) -> Unit,
    private val member: GroupMember,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        callback(member)
    }
}
