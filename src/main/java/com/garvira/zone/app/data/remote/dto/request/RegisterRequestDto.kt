package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 注册请求 DTO（手机号 + 短信验证码 + 邀请码） */
data class RegisterRequestDto(
    @SerializedName("tenant_code") val tenantCode: String?,
    @SerializedName("phone") val phone: String,
    @SerializedName("sms_code") val smsCode: String,
    @SerializedName("password") val password: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("device_model") val deviceModel: String? = null,
    @SerializedName("os_version") val osVersion: String? = null,
    @SerializedName("app_version") val appVersion: String? = null,
    @SerializedName("invite_code") val inviteCode: String = ""
)
