package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 入群申请 DTO，status 为 pending / accepted / rejected / expired */
data class GroupJoinRequestDto(
    @SerializedName("id") val id: Long,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("note") val note: String? = null,
    @SerializedName("status") val status: String = "pending",
    @SerializedName("user") val user: GroupFileUploaderDto? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
