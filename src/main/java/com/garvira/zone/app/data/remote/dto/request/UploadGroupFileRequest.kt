package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 群文件登记请求（文件已上传到 OSS 后提交） */
data class UploadGroupFileRequest(
    @SerializedName("file_name") val fileName: String,
    @SerializedName("file_url") val fileUrl: String,
    @SerializedName("file_size") val fileSize: Long,
    @SerializedName("content_type") val contentType: String? = null
)
