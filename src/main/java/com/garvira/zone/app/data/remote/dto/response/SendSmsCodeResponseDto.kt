package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 发送短信验证码响应 */
data class SendSmsCodeResponseDto(
    @SerializedName("expires_in") val expiresIn: Int = 0
)
