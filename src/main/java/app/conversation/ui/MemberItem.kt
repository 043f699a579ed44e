package app.conversation.ui

import com.garvira.zone.app.domain.model.GroupMember

/**
 * A member in the group member list.
 */
data class MemberItem(
    val member: GroupMember
) : Action {
    /**
     * Prints under the name Member, not MemberItem.
     */
    override fun toString(): String = "Member(member=$member)"
}
