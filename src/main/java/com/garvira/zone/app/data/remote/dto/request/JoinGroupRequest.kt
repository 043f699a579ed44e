package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 申请入群请求，附言可为空 */
data class JoinGroupRequest(
    @SerializedName("message") val message: String? = null
)
