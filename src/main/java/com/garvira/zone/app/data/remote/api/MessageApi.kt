/*
 * Declares message endpoints as Retrofit suspend calls for sending, reading history, forwarding,
 * searching, recalling and deleting messages. History is read through the before_seq and limit
 * query parameters, and Retrofit drops any null query value from the request.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.SearchMessagesResponse
import com.garvira.zone.app.data.remote.dto.request.DeleteMessagesRequest
import com.garvira.zone.app.data.remote.dto.request.ForwardMessagesRequest
import com.garvira.zone.app.data.remote.dto.request.SendMessageRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.MessageDto
import com.garvira.zone.app.data.remote.dto.response.MessageListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MessageApi {

    @POST("/api/v1/messages/send")
    suspend fun sendMessage(@Body request: SendMessageRequest): ApiResponse<MessageDto>

    /**
     * With the default null beforeSeq, before_seq is omitted, so the request carries only
     * conversation_id and limit=50.
     */
    @GET("/api/v1/messages/history")
    suspend fun getHistory(
        @Query("conversation_id") conversationId: Long,
        @Query("before_seq") beforeSeq: Long? = null,
        @Query("limit") limit: Int = 50
    ): ApiResponse<MessageListResponse>

    /**
     * Hits the same history route as getHistory, but beforeSeq is non-null here, so every call
     * sends before_seq.
     */
    @GET("/api/v1/messages/history")
    suspend fun fillGap(
        @Query("conversation_id") conversationId: Long,
        @Query("before_seq") beforeSeq: Long,
        @Query("limit") limit: Int = 50
    ): ApiResponse<MessageListResponse>

    /**
     * The payload type is Any, so the response body stays untyped and callers must inspect it
     * themselves.
     */
    @POST("/api/v1/messages/forward")
    suspend fun forwardMessages(@Body request: ForwardMessagesRequest): ApiResponse<Any>

    /**
     * Null keyword and type are dropped from the query, so a call with only a conversation id
     * sends conversation_id and limit=50.
     */
    @GET("/api/v1/messages/search")
    suspend fun searchMessages(
        @Query("conversation_id") conversationId: Long,
        @Query("keyword") keyword: String? = null,
        @Query("type") type: String? = null,
        @Query("limit") limit: Int = 50
    ): ApiResponse<SearchMessagesResponse>

    /**
     * The body is a raw map from names to Long values, so its key names are not checked at compile
     * time.
     */
    @POST("/api/v1/messages/recall")
    suspend fun recallMessage(@Body request: Map<String, Long>): ApiResponse<Unit>

    @POST("/api/v1/messages/delete")
    suspend fun deleteMessages(@Body request: DeleteMessagesRequest): ApiResponse<Unit>
}
