/*
 * Covers friendships, friend requests, blocking and user search as Retrofit suspend calls that
 * return the shared ApiResponse envelope. Delete, block and unblock all send the same
 * UserIdRequest body, and accept and reject share one FriendRequestIdRequest body, so within each
 * group the calls differ only by path. The friend-request list and the user search are the only
 * calls that take query parameters.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateRemarkRequest
import com.garvira.zone.app.data.remote.dto.request.UserIdRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.BlockedUsersResponse
import com.garvira.zone.app.data.remote.dto.response.FriendListResponse
import com.garvira.zone.app.data.remote.dto.response.FriendRequestListResponse
import com.garvira.zone.app.data.remote.dto.response.SearchUsersResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getFriendRequests defaults to page 1 with 20 per page, so a call without arguments sends
 * ?page=1&page_size=20. searchUsers requires a non-null keyword, which Retrofit URL-encodes, so
 * spaces or non-ASCII characters reach the server percent-encoded.
 */
interface FriendApi {

    // === 好友管理 ===

    /** 获取好友列表 */
    @GET("/api/v1/friends")
    suspend fun getFriends(): ApiResponse<FriendListResponse>

    /** 删除好友 */
    @POST("/api/v1/friends/delete")
    suspend fun deleteFriend(@Body request: UserIdRequest): ApiResponse<Unit>

    /** 发送好友申请 */
    @POST("/api/v1/friends/request")
    suspend fun sendFriendRequest(@Body request: FriendRequestDto): ApiResponse<Unit>

    /** 获取好友申请列表 */
    @GET("/api/v1/friends/requests")
    suspend fun getFriendRequests(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): ApiResponse<FriendRequestListResponse>

    /** 接受好友申请 */
    @POST("/api/v1/friends/accept")
    suspend fun acceptFriendRequest(@Body request: FriendRequestIdRequest): ApiResponse<Unit>

    /** 拒绝好友申请 */
    @POST("/api/v1/friends/reject")
    suspend fun rejectFriendRequest(@Body request: FriendRequestIdRequest): ApiResponse<Unit>

    /** 设置备注 */
    @POST("/api/v1/friends/remark")
    suspend fun updateRemark(@Body request: UpdateRemarkRequest): ApiResponse<Unit>

    // === 拉黑管理 ===

    /** 获取黑名单 */
    @GET("/api/v1/friends/blocked")
    suspend fun getBlockedUsers(): ApiResponse<BlockedUsersResponse>

    /** 拉黑用户 */
    @POST("/api/v1/friends/block")
    suspend fun blockUser(@Body request: UserIdRequest): ApiResponse<Unit>

    /** 取消拉黑 */
    @POST("/api/v1/friends/unblock")
    suspend fun unblockUser(@Body request: UserIdRequest): ApiResponse<Unit>

    // === 用户搜索 ===

    /** 按关键词搜索用户 */
    @GET("/api/v1/users/search")
    suspend fun searchUsers(
        @Query("keyword") keyword: String
    ): ApiResponse<SearchUsersResponse>
}
