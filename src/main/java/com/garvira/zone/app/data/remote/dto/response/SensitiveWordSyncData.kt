package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 敏感词同步数据
 */
data class SensitiveWordSyncData(
    @SerializedName("updated") val updated: List<SensitiveWordDto> = emptyList(),
    @SerializedName("deleted_ids") val deletedIds: List<Long> = emptyList()
)
