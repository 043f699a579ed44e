package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 消息发送者简要资料 */
data class SenderBriefDto(
    @SerializedName("id") val id: Long,
    @SerializedName("username") val username: String = "",
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName(value = "avatar", alternate = ["avatar_url"]) val avatar: String? = null
)
