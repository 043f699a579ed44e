package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 服务端返回的单个反应摘要
 * @property emoji 表情符号
 * @property count 该 emoji 的反应总数
 * @property users 反应用户的 ID 列表（可选）
 * @property hasReacted 当前用户是否已添加此反应
 */
data class ReactionSummaryDto(
    @SerializedName("emoji")
    val emoji: String,
    @SerializedName("count")
    val count: Int,
    @SerializedName("users")
    val users: List<Long>? = null,
    @SerializedName("has_reacted")
    val hasReacted: Boolean
)
