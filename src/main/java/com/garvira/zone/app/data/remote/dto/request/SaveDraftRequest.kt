package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 保存会话草稿请求 */
data class SaveDraftRequest(
    @SerializedName("conversation_id") val conversationId: Long,
    @SerializedName("draft") val draft: String
)
