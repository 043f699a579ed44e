package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 入群申请列表响应 */
data class GroupJoinRequestListResponse(
    @SerializedName("list") val list: List<GroupJoinRequestDto> = emptyList(),
    @SerializedName("total") val total: Long = 0L
)
