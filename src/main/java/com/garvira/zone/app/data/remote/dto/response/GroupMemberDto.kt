package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 群成员 DTO
 */
data class GroupMemberDto(
    @SerializedName("group_id") val groupId: Long = 0L,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("role") val role: String = "member",
    @SerializedName("nickname_in_group") val nicknameInGroup: String? = null,
    @SerializedName("is_muted") val isMuted: Boolean = false,
    @SerializedName("muted_until") val mutedUntil: String? = null,
    @SerializedName("joined_at") val joinedAt: String? = null
)
