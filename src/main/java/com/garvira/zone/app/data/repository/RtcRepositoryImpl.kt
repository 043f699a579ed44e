package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.remote.dto.request.InitiateCallRequest
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.remote.dto.response.RtcCallResponseDto
import com.garvira.zone.app.data.remote.dto.response.RtcTokenResponseDto
import com.garvira.zone.app.data.remote.dto.response.RtcUserBriefDto
import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.domain.model.RtcCall
import com.garvira.zone.app.domain.model.RtcToken
import com.garvira.zone.app.domain.model.RtcUserBrief
import com.garvira.zone.app.domain.repository.IRtcRepository
import javax.inject.Inject
import javax.inject.Singleton
import logging.AppLogger

/**
 * RTC 通话仓库实现
 *
 * 异常处理模式：
 * - 捕获异常 → 记录日志并返回 Result.failure
 * - 接口返回非成功状态 → 返回包含 ApiException 的 Result.failure
 */
@Singleton
class RtcRepositoryImpl @Inject constructor(
    private val rtcApi: RtcApi
) : IRtcRepository {


    /**
     * An exception thrown by getDataOrThrow lands in the same catch block as a network error, so
     * it is logged with the channel and returned as the failure.
     */
    override suspend fun getRtcToken(channel: String): Result<RtcToken> {
        return try {
            val response = rtcApi.getRtcToken(channel = channel)
            if (response.isSuccess) {
                Result.success(response.getDataOrThrow().toDomain())
            } else {
                Result.failure(ApiException(response.code, response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[RtcRepo] getRtcToken failed: channel=$channel")
            Result.failure(e)
        }
    }

    /**
     * Only appId is taken from the config payload, so callers receive a bare String rather than a
     * domain model.
     */
    override suspend fun getRtcConfig(): Result<String> {
        return try {
            val response = rtcApi.getRtcConfig()
            if (response.isSuccess) {
                Result.success(response.getDataOrThrow().appId)
            } else {
                Result.failure(ApiException(response.code, response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[RtcRepo] getRtcConfig failed")
            Result.failure(e)
        }
    }

    /**
     * MediaType goes out as its raw value field and comes back through MediaType.fromValue in the
     * call mapping, where a null createdAt also becomes an empty string.
     */
    override suspend fun initiateCall(toUserId: Long, mediaType: MediaType): Result<RtcCall> {
        return try {
            val response = rtcApi.initiateCall(
                InitiateCallRequest(toUserId = toUserId, mediaType = mediaType.value)
            )
            if (response.isSuccess) {
                Result.success(response.getDataOrThrow().toDomain())
            } else {
                Result.failure(ApiException(response.code, response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[RtcRepo] initiateCall failed")
            Result.failure(e)
        }
    }

    /**
     * Uses the same call mapping as initiateCall, so an accepted call also yields its channel,
     * token and both user briefs.
     */
    override suspend fun acceptCall(callId: Long): Result<RtcCall> {
        return try {
            val response = rtcApi.acceptCall(callId = callId)
            if (response.isSuccess) {
                Result.success(response.getDataOrThrow().toDomain())
            } else {
                Result.failure(ApiException(response.code, response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[RtcRepo] acceptCall failed: callId=$callId")
            Result.failure(e)
        }
    }

    /**
     * Only the success flag is checked, and any payload in the response is ignored.
     */
    override suspend fun rejectCall(callId: Long): Result<Unit> {
        return try {
            val response = rtcApi.rejectCall(callId = callId)
            if (response.isSuccess) {
                Result.success(Unit)
            } else {
                Result.failure(ApiException(response.code, response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[RtcRepo] rejectCall failed: callId=$callId")
            Result.failure(e)
        }
    }

    /**
     * Unlike rejectCall, a non-success response is examined before it is turned into a failure. A
     * repeated endCall for the same callId therefore resolves to success, while every other
     * non-success code still yields an ApiException.
     */
    override suspend fun endCall(callId: Long): Result<Unit> {
        return try {
            val response = rtcApi.endCall(callId = callId)
            if (response.isSuccess) {
                Result.success(Unit)
            } else {
                // 40001 = Call already ended → 幂等返回成功
                if (response.code == 40001) {
                    AppLogger.i("[RtcRepo] Call already ended (idempotent): callId=$callId")
                    Result.success(Unit)
                } else {
                    Result.failure(ApiException(response.code, response.message))
                }
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[RtcRepo] endCall failed: callId=$callId")
            Result.failure(e)
        }
    }

}

// ═════════════════════════════════════════════════════════
//  DTO → 领域模型转换
// ═════════════════════════════════════════════════════════

private fun RtcCallResponseDto.toDomain(): RtcCall = RtcCall(
    id = id,
    channel = channel,
    mediaType = MediaType.fromValue(mediaType),
    status = status,
    fromUser = fromUser.toDomain(),
    toUser = toUser.toDomain(),
    token = token,
    duration = duration,
    createdAt = createdAt ?: "",
    endedAt = endedAt
)

/**
 * Copies the brief user fields as they are, and it is used for both fromUser and toUser of a call.
 */
private fun RtcUserBriefDto.toDomain(): RtcUserBrief = RtcUserBrief(
    id = id,
    nickname = nickname,
    avatarUrl = avatarUrl
)

/**
 * Copies the token fields one for one, and expiresIn is passed through without conversion.
 */
private fun RtcTokenResponseDto.toDomain(): RtcToken = RtcToken(
    token = token,
    channel = channel,
    uid = uid,
    expiresIn = expiresIn
)
