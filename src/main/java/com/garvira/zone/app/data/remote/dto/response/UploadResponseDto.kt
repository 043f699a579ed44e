package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 文件上传响应 DTO.
 */
data class UploadResponseDto(
    @SerializedName("url")
    val url: String,

    @SerializedName("filename")
    val filename: String,

    @SerializedName("size")
    val size: Long,

    @SerializedName("type")
    val type: String,

    @SerializedName("mime_type")
    val mimeType: String,
)
