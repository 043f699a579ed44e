package app.group.ui

import com.garvira.zone.app.domain.model.GroupMember

/**
 * 按群内角色分组的成员列表。
 */
data class MemberRoleSection(
    val title: String,
    val members: List<GroupMember>
)
