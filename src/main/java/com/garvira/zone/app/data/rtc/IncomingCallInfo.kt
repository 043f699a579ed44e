package com.garvira.zone.app.data.rtc

import com.garvira.zone.app.domain.model.MediaType

/**
 * 收到呼叫时构建的待接听通话信息。
 */
data class IncomingCallInfo(
    val callId: Long,
    val channel: String,
    val mediaType: MediaType,
    val callerName: String,
    val callerAvatar: String?,
    val callerId: Long,
    /** 通话 token */
    val token: String
)
