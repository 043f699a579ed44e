package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 群文件 DTO */
data class GroupFileDto(
    @SerializedName("id") val id: Long,
    @SerializedName("file_name") val fileName: String,
    @SerializedName("file_url") val fileUrl: String,
    @SerializedName("file_size") val fileSize: Long = 0L,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("uploader_id") val uploaderId: Long = 0L,
    @SerializedName("uploader") val uploader: GroupFileUploaderDto? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
