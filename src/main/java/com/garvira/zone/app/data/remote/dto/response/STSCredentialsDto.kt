package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * OSS 临时凭证。expiration 为 ISO-8601 时间；baseUrl 为空时按 https://bucket.endpoint 拼接。
 */
data class STSCredentialsDto(
    @SerializedName(value = "access_key_id", alternate = ["accessKeyId"]) val accessKeyId: String,
    @SerializedName(value = "access_key_secret", alternate = ["accessKeySecret"]) val accessKeySecret: String,
    @SerializedName(value = "security_token", alternate = ["securityToken"]) val securityToken: String,
    @SerializedName("expiration") val expiration: String,
    @SerializedName("bucket") val bucket: String,
    @SerializedName("endpoint") val endpoint: String,
    @SerializedName("region") val region: String? = null,
    @SerializedName(value = "base_url", alternate = ["baseUrl"]) val baseUrl: String? = null,
    @SerializedName(value = "max_file_size_mb", alternate = ["maxFileSizeMb"]) val maxFileSizeMb: Int? = null,
    @SerializedName(value = "max_image_size_mb", alternate = ["maxImageSizeMb"]) val maxImageSizeMb: Int? = null
)
