package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 群简要资料（群头像 + 群名 + 成员数）。
 *
 * @property id 群 ID
 * @property name 群名称（默认空字符串）
 * @property avatar 群头像
 * @property memberCount 群成员总数
 */
data class ConversationGroupBriefDto(
    @SerializedName("id")           val id: Long,
    @SerializedName("name")         val name: String = "",
    @SerializedName("avatar")       val avatar: String? = null,
    @SerializedName("member_count") val memberCount: Int = 0
)
