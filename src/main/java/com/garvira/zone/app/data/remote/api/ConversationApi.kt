/*
 * Maps the conversation endpoints onto Retrofit suspend calls, each returning the shared
 * ApiResponse envelope. Reading one conversation puts its id in the URL path, while writes on an
 * existing conversation are POSTs that carry the id inside a request body. The create calls choose
 * self, single or group by path alone, and the single and group variants send the same request
 * type.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.ArchiveConversationRequest
import com.garvira.zone.app.data.remote.dto.request.ConversationIdRequest
import com.garvira.zone.app.data.remote.dto.request.CreateConversationRequest
import com.garvira.zone.app.data.remote.dto.request.MarkAsReadRequest
import com.garvira.zone.app.data.remote.dto.request.MuteConversationRequest
import com.garvira.zone.app.data.remote.dto.request.PinConversationRequest
import com.garvira.zone.app.data.remote.dto.request.SaveDraftRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.ClearAllResponse
import com.garvira.zone.app.data.remote.dto.response.ConversationDto
import com.garvira.zone.app.data.remote.dto.response.ConversationListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Every path here starts with a slash, so it resolves from the root of the base URL's host. Only
 * the path-side id is typed here, as Long; the id types inside the request bodies belong to those
 * DTOs. The calls that change or remove one existing conversation return Unit, so no payload is
 * mapped beyond the envelope. Of the calls that return data, clearAll alone maps a
 * ClearAllResponse, and the create calls return the resulting ConversationDto.
 */
interface ConversationApi {

    /** 获取会话列表 */
    @GET("/api/v1/conversations")
    suspend fun getConversations(): ApiResponse<ConversationListResponse>

    /** 获取会话详情 */
    @GET("/api/v1/conversations/{id}")
    suspend fun getConversation(@Path("id") conversationId: Long): ApiResponse<ConversationDto>

    /** 创建自己的会话 */
    @POST("/api/v1/conversations/self/create")
    suspend fun createSelfConversation(): ApiResponse<ConversationDto>

    /** 创建单聊会话 */
    @POST("/api/v1/conversations/single/create")
    suspend fun createSingleConversation(@Body request: CreateConversationRequest): ApiResponse<ConversationDto>

    /** 创建群聊会话 */
    @POST("/api/v1/conversations/group/create")
    suspend fun createGroupConversation(@Body request: CreateConversationRequest): ApiResponse<ConversationDto>

    /** 删除会话 */
    @POST("/api/v1/conversations/delete")
    suspend fun deleteConversation(@Body request: ConversationIdRequest): ApiResponse<Unit>

    /** 清空会话消息 */
    @POST("/api/v1/conversations/clear")
    suspend fun clearConversation(@Body request: ConversationIdRequest): ApiResponse<Unit>

    /** 清空全部会话 */
    @POST("/api/v1/conversations/clear-all")
    suspend fun clearAll(): ApiResponse<ClearAllResponse>

    /** 保存草稿 */
    @POST("/api/v1/conversations/draft")
    suspend fun saveDraft(@Body request: SaveDraftRequest): ApiResponse<Unit>

    /** 置顶会话 */
    @POST("/api/v1/conversations/pin")
    suspend fun pinConversation(@Body request: PinConversationRequest): ApiResponse<Unit>

    /** 标记已读 */
    @POST("/api/v1/conversations/read")
    suspend fun markAsRead(@Body request: MarkAsReadRequest): ApiResponse<Unit>

    /** 归档会话 */
    @POST("/api/v1/conversations/archive")
    suspend fun archiveConversation(@Body request: ArchiveConversationRequest): ApiResponse<Unit>

    /** 会话免打扰 */
    @POST("/api/v1/conversations/mute")
    suspend fun muteConversation(@Body request: MuteConversationRequest): ApiResponse<Unit>
}
