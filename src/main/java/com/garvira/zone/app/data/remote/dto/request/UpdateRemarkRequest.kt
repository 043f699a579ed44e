package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 设置好友备注请求 */
data class UpdateRemarkRequest(
    @SerializedName("friend_id") val friendId: Long,
    @SerializedName("remark") val remark: String
)
