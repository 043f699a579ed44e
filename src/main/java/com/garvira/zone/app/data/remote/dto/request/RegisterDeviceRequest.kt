package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 注册设备请求 DTO
 */
data class RegisterDeviceRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("device_type") val deviceType: String = "android",
    @SerializedName("push_token") val pushToken: String,
    @SerializedName("device_name") val deviceName: String? = null,
    /** PUSH 加密密钥（可选） */
    @SerializedName("push_encrypt_key") val pushEncryptKey: String? = null,
    /** 密钥版本号（可选） */
    @SerializedName("push_key_version") val pushKeyVersion: Int? = null,
)
