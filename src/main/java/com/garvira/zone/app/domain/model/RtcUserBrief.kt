package com.garvira.zone.app.domain.model

/**
 * RTC用户简要信息
 */
data class RtcUserBrief(
    val id: Long,
    val nickname: String,
    val avatarUrl: String?
)
