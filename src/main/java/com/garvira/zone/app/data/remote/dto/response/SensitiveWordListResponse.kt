package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 敏感词列表响应 */
data class SensitiveWordListResponse(
    @SerializedName(value = "items", alternate = ["list"]) val items: List<SensitiveWordDto> = emptyList()
)
