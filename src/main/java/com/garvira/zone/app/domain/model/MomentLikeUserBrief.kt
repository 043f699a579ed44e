package com.garvira.zone.app.domain.model

/** 点赞列表展示用，不含鉴权字段 */
data class MomentLikeUserBrief(
    val userId: Long,
    val nickname: String,
    val avatarUrl: String? = null
)
