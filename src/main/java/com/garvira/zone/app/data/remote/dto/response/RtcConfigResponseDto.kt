package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** RTC 配置：Agora appId 由服务端下发 */
data class RtcConfigResponseDto(
    @SerializedName("app_id") val appId: String
)
