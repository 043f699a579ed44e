package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 群成员列表响应 */
data class GroupMemberListResponse(
    @SerializedName("list") val list: List<GroupMemberDto> = emptyList(),
    @SerializedName("total") val total: Long = 0L
)
