package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 总经理信箱提交请求 */
data class ManagerMailboxRequest(
    @SerializedName("summary") val summary: String,
    @SerializedName("attachment_url") val attachmentUrl: String? = null,
    @SerializedName("is_anonymous") val isAnonymous: Boolean = false
)
