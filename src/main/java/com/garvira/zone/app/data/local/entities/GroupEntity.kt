/*
 * Holds one group's details and settings as an immutable value, so changing a field means building
 * a new instance, for example with copy().
 */
package com.garvira.zone.app.data.local.entities

/**
 * Only id, name and createdAt have no default, so maxMembers starts at 500 and five of the seven
 * flags start true.
 */
data class GroupEntity(
    val id: Long,
    val accountId: Long = 0L,
    val name: String,
    val avatar: String? = null,
    val description: String? = null,
    val announcement: String? = null,
    val ownerId: Long = 0L,
    val memberCount: Int = 0,
    val maxMembers: Int = 500,
    val groupNo: String? = null,
    val myRole: String? = null,
    val myNickname: String? = null,
    val muteAll: Boolean = false,
    val joinVerification: Boolean = true,
    val allowMemberInvite: Boolean = true,
    val privateChatEnabled: Boolean = true,
    val allowMemberChangeNickname: Boolean = true,
    val allowMemberUploadFile: Boolean = true,
    val showMemberRole: Boolean = false,
    val createdAt: Long,
    val updatedAt: Long = 0L
)
