/*
 * Maps remote group, member and friend DTOs to local entities, substituting fixed defaults for
 * absent group settings and turning ISO-8601 strings into epoch milliseconds through
 * parseIsoTimestamp. The group mapper lets callers override privateChatEnabled, which otherwise
 * comes from the DTO or false.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.FriendEntity
import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.data.remote.dto.response.FriendDto
import com.garvira.zone.app.data.remote.dto.response.GroupDto
import com.garvira.zone.app.data.remote.dto.response.GroupMemberDto
import com.garvira.zone.app.domain.model.GroupRole
import java.time.OffsetDateTime

/**
 * DTO 扩展函数 —— DTO → Entity 映射
 */
internal fun GroupDto.toEntity(
    accountId: Long,
    privateChatEnabled: Boolean = this.privateChatEnabled ?: false
): GroupEntity = GroupEntity(
    id = id,
    accountId = accountId,
    name = name,
    avatar = avatarUrl,
    description = description,
    announcement = announcement,
    ownerId = ownerId,
    memberCount = memberCount,
    maxMembers = maxMembers,
    groupNo = groupNo,
    myRole = role,
    myNickname = myNickname,
    muteAll = allMute ?: false,
    joinVerification = inviteVerification ?: true,
    allowMemberInvite = allowMemberInvite ?: true,
    privateChatEnabled = privateChatEnabled,
    allowMemberChangeNickname = allowMemberChangeNickname ?: true,
    allowMemberUploadFile = allowMemberUploadFile ?: true,
    showMemberRole = showMemberRole ?: false,
    createdAt = parseIsoTimestamp(createdAt),
    updatedAt = parseIsoTimestamp(updatedAt)
)

/**
 * A null mutedUntil stays null, but a missing or unparseable joinedAt becomes 0.
 */
internal fun GroupMemberDto.toEntity(): GroupMemberEntity = GroupMemberEntity(
    groupId = groupId,
    userId = userId,
    role = parseGroupRole(role),
    nickname = nicknameInGroup,
    isMuted = isMuted,
    mutedUntil = mutedUntil?.let { parseIsoTimestamp(it) },
    joinedAt = parseIsoTimestamp(joinedAt)
)

/**
 * Matching ignores case, so "Admin" maps to ADMIN; any other string, including blank, falls back
 * to MEMBER.
 */
private fun parseGroupRole(role: String): GroupRole = when (role.lowercase()) {
    "owner" -> GroupRole.OWNER
    "admin" -> GroupRole.ADMIN
    else -> GroupRole.MEMBER
}

/**
 * createdAt is set to 0L here and is not read from the DTO.
 */
internal fun FriendDto.toEntity(accountId: Long): FriendEntity = FriendEntity(
    userId = id,
    accountId = accountId,
    username = username,
    nickname = nickname,
    avatar = avatarUrl,
    remark = remark,
    isOnline = isOnline,
    isBlocked = isBlocked,
    createdAt = 0L
)

/**
 * Returns 0L both for null or blank input and for text that fails to parse, so 0 means "unknown"
 * to callers.
 */
internal fun parseIsoTimestamp(input: String?): Long {
    if (input.isNullOrBlank()) return 0L
    return try {
        // OffsetDateTime.parse needs an explicit offset such as Z or +08:00; a local date-time
        // without one throws and yields 0L.
        OffsetDateTime.parse(input).toInstant().toEpochMilli()
    } catch (e: Exception) {
        0L
    }
}
