package com.garvira.zone.app.data.remote.dto.response

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * 好友同步数据 DTO
 */
@StabilityInferred(parameters = 0)
data class FriendSyncData(
    // 增量新增/更新的好友列表
    @SerializedName("updated") val updated: List<FriendDto> = emptyList(),
    // 已删除的好友 ID 列表
    @SerializedName("deleted_ids") val deletedIds: List<Long> = emptyList()
)
