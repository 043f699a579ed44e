/*
 * Declares the meeting endpoints as Retrofit suspend calls. Creating a meeting returns the created
 * meeting, the list call pages with page and page_size, and an RSVP posts a reply for one meeting
 * id.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.CreateMeetingRequest
import com.garvira.zone.app.data.remote.dto.request.MeetingRsvpRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.MeetingListResponseDto
import com.garvira.zone.app.data.remote.dto.response.MeetingResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MeetingApi {

    @POST("/api/v1/meetings")
    suspend fun createMeeting(
        @Body request: CreateMeetingRequest
    ): ApiResponse<MeetingResponseDto>

    @GET("/api/v1/meetings")
    suspend fun getMyMeetings(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): ApiResponse<MeetingListResponseDto>

    /**
     * The reply returns no meeting data, only the ApiResponse envelope around Unit.
     */
    @POST("/api/v1/meetings/{id}/rsvp")
    suspend fun replyMeeting(
        @Path("id") meetingId: Long,
        @Body request: MeetingRsvpRequest
    ): ApiResponse<Unit>
}
