package com.garvira.zone.app.domain.model

/**
 * RTC call record
 */
data class RtcCall(
    val id: Long,
    val channel: String,
    val mediaType: MediaType,
    val status: String,
    val fromUser: RtcUserBrief,
    val toUser: RtcUserBrief,
    val token: String?,
    val duration: Int?,
    val createdAt: String,
    val endedAt: String?
)
