package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 创建者摘要，逻辑对应领域模型 [com.garvira.zone.app.domain.model.MomentUserBrief]。
 *
 * @property id 用户 id
 * @property nickname 昵称
 * @property avatarUrl 头像 URL
 */
data class CreationUserBriefDto(
    @SerializedName("id")
    val id: Long,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
)
