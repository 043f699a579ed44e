/*
 * Sends meeting requests to MeetingApi and wraps each outcome in a Result. Any Exception from the
 * call, from unwrapping or from mapping becomes a failure. createMeeting builds its request with
 * named arguments, so the caller's minutes are placed in the request's duration field.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.MeetingApi
import com.garvira.zone.app.data.remote.dto.request.CreateMeetingRequest
import com.garvira.zone.app.data.remote.dto.request.MeetingRsvpRequest
import com.garvira.zone.app.data.remote.dto.response.toDomain
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.repository.IMeetingRepository
import javax.inject.Inject

/**
 * 会议仓储：发起会议、我的会议列表与回复（参加 / 不参加），失败以 Result.failure 返回。
 */
class MeetingRepositoryImpl @Inject constructor(
    private val meetingApi: MeetingApi
) : IMeetingRepository {

    override suspend fun createMeeting(
        title: String,
        location: String,
        startTime: String,
        durationMinutes: Int,
        participantIds: List<Long>,
    ): Result<Meeting> = try {
        // Named arguments map durationMinutes onto duration. startTime is forwarded as the
        // caller's string, without parsing or checking.
        val request = CreateMeetingRequest(
            title = title,
            location = location,
            startTime = startTime,
            duration = durationMinutes,
            participantIds = participantIds
        )
        Result.success(meetingApi.createMeeting(request).getDataOrThrow().toDomain())
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun getMyMeetings(page: Int, pageSize: Int): Result<List<Meeting>> = try {
        Result.success(meetingApi.getMyMeetings(page, pageSize).getDataOrThrow().toDomain())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** status：1 = 参加，2 = 不参加 */
    override suspend fun replyMeeting(meetingId: Long, status: Int): Result<Unit> = try {
        // status is not checked here, so a value other than 1 or 2 still reaches the API. Success
        // is judged only by isSuccess, and a failure carries the response's message.
        val response = meetingApi.replyMeeting(meetingId, MeetingRsvpRequest(status))
        if (response.isSuccess) Result.success(Unit) else Result.failure(Exception(response.message))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
