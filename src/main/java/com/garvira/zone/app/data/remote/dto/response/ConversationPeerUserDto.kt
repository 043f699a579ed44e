package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 单聊对端简要资料 */
data class ConversationPeerUserDto(
    @SerializedName("id") val id: Long,
    @SerializedName("username") val username: String = "",
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName(value = "avatar", alternate = ["avatar_url"]) val avatar: String? = null
)
