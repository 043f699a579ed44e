/*
 * Posts a user's feedback as the request body; the reply payload is typed Any, so no specific DTO
 * is mapped.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.FeedbackRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi {

    /** 提交用户反馈。*/
    @POST("/api/v1/feedbacks")
    suspend fun createUserFeedback(
        @Body request: FeedbackRequest
    ): ApiResponse<Any>
}
