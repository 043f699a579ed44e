package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 群文件列表响应 */
data class GroupFileListResponse(
    @SerializedName("list") val list: List<GroupFileDto> = emptyList(),
    @SerializedName("total") val total: Long = 0L
)
