package com.garvira.zone.app.domain.model

/**
 * 朋友圈用户摘要
 */
data class MomentUserBrief(
    val id: Long,
    val nickname: String,
    val avatarUrl: String?
)
