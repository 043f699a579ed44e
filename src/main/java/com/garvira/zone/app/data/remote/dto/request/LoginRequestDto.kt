package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 登录请求 DTO（账号 + 密码 + 设备信息，图形验证码可选） */
data class LoginRequestDto(
    @SerializedName("tenant_code") val tenantCode: String?,
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("token_version") val tokenVersion: Long,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("device_model") val deviceModel: String? = null,
    @SerializedName("os_version") val osVersion: String? = null,
    @SerializedName("app_version") val appVersion: String? = null,
    @SerializedName("captcha_id") val captchaId: String? = null,
    @SerializedName("captcha_code") val captchaCode: String? = null
)
