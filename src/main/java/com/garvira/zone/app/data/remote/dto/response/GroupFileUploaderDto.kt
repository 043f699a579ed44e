package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 群文件上传者简要资料 */
data class GroupFileUploaderDto(
    @SerializedName("id") val id: Long,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
