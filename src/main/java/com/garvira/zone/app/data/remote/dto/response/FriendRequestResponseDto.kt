package com.garvira.zone.app.data.remote.dto.response

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * 好友请求响应 DTO
 */
@StabilityInferred(parameters = 1)
data class FriendRequestResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("from_user_id") val fromUserId: Long,
    @SerializedName("to_user_id") val toUserId: Long,
    @SerializedName("note") val note: String? = null,
    @SerializedName("status") val status: String,
    @SerializedName("from_user") val fromUser: UserBriefInfo? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("handled_at") val handledAt: String? = null,
)
