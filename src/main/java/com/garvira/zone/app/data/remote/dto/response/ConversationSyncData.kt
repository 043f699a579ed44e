package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 会话同步数据：更新的会话 + 删除的会话 ID */
data class ConversationSyncData(
    @SerializedName("updated") val updated: List<ConversationSyncItem> = emptyList(),
    @SerializedName("deleted_ids") val deletedIds: List<Long> = emptyList()
)
