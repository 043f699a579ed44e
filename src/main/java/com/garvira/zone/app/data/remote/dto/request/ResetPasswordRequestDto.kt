package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 短信重置密码请求 DTO */
data class ResetPasswordRequestDto(
    @SerializedName("tenant_code") val tenantCode: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("sms_code") val smsCode: String,
    @SerializedName("new_password") val newPassword: String
)
