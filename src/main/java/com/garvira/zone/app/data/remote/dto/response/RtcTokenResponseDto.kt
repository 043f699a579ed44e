package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** RTC 频道 token */
data class RtcTokenResponseDto(
    @SerializedName("token") val token: String,
    @SerializedName("channel") val channel: String,
    @SerializedName("uid") val uid: Int,
    @SerializedName("expires_in") val expiresIn: Int
)
