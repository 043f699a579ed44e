package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 系统消息内容DTO
 */
data class SystemMessageContentDto(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName(value = "coverUrl", alternate = ["cover_url"])
    val coverUrl: String? = null,
    @SerializedName("intro")
    val intro: String? = null
)
