package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 敏感词 DTO，level 为 low / medium / high */
data class SensitiveWordDto(
    @SerializedName("id") val id: Long,
    @SerializedName("word") val word: String,
    @SerializedName("level") val level: String = "medium",
    @SerializedName("replacement") val replacement: String? = null
)
