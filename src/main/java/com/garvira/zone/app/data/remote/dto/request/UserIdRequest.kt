package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 单个用户 ID 请求（删除/拉黑/踢人） */
data class UserIdRequest(
    @SerializedName("user_id") val userId: Long
)
