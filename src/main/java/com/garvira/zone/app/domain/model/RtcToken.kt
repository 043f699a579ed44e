package com.garvira.zone.app.domain.model

/**
 * RTC token
 */
data class RtcToken(
    val token: String,
    val channel: String,
    val uid: Int,
    val expiresIn: Int
)
