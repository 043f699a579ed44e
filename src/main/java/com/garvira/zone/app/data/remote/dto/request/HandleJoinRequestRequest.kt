package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 处理入群申请请求（同意/拒绝） */
data class HandleJoinRequestRequest(
    @SerializedName("request_id") val requestId: Long
)
