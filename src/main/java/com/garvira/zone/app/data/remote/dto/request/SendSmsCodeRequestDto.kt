/*
 * Gson request body for sending an SMS code; tenant code may be null, while phone, type, captcha
 * id and captcha code are required.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class SendSmsCodeRequestDto(
    @SerializedName("tenant_code")
    val tenantCode: String?,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("captcha_id")
    val captchaId: String,
    @SerializedName("captcha_code")
    val captchaCode: String
)
