package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.domain.model.RtcCall
import com.garvira.zone.app.domain.model.RtcToken

/**
 * RTC 音视频通话仓库接口。
 */
interface IRtcRepository {

    /** 获取 RTC 配置 */
    suspend fun getRtcConfig(): Result<String>

    /** 发起音视频通话 */
    suspend fun initiateCall(toUserId: Long, mediaType: MediaType): Result<RtcCall>

    /** 接听电话 */
    suspend fun acceptCall(callId: Long): Result<RtcCall>

    /** 拒绝电话 */
    suspend fun rejectCall(callId: Long): Result<Unit>

    /** 获取 RTC Token */
    suspend fun getRtcToken(channel: String): Result<RtcToken>

    /** 结束通话 */
    suspend fun endCall(callId: Long): Result<Unit>
}
