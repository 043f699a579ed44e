/*
 * Declares the group endpoints as Retrofit suspend calls, so callers must invoke them from a
 * coroutine, and each call yields the server's ApiResponse envelope around its payload or Unit.
 * Most calls address one group through the {id} path segment, which is filled from groupId.
 * Join-request handling is the exception: it identifies the request through its body instead.
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries. Paged lists take page and page_size query parameters whose
 * defaults are declared here, so callers may omit them.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.HandleJoinRequestRequest
import com.garvira.zone.app.data.remote.dto.request.InviteMembersRequest
import com.garvira.zone.app.data.remote.dto.request.JoinGroupRequest
import com.garvira.zone.app.data.remote.dto.request.MuteMemberRequest
import com.garvira.zone.app.data.remote.dto.request.SetAdminRequest
import com.garvira.zone.app.data.remote.dto.request.TransferOwnerRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateNicknameRequest
import com.garvira.zone.app.data.remote.dto.request.UploadGroupFileRequest
import com.garvira.zone.app.data.remote.dto.request.UserIdRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.GroupDto
import com.garvira.zone.app.data.remote.dto.response.GroupFileDto
import com.garvira.zone.app.data.remote.dto.response.GroupFileListResponse
import com.garvira.zone.app.data.remote.dto.response.GroupFileQuotaDto
import com.garvira.zone.app.data.remote.dto.response.GroupJoinRequestListResponse
import com.garvira.zone.app.data.remote.dto.response.GroupListResponse
import com.garvira.zone.app.data.remote.dto.response.GroupMemberListResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GroupApi {

    @POST("/api/v1/groups/create")
    suspend fun createGroup(@Body request: CreateGroupRequest): ApiResponse<GroupDto>

    @GET("/api/v1/groups")
    suspend fun getGroups(): ApiResponse<GroupListResponse>

    /**
     * The keyword is URL-encoded into the keyword query parameter, and an empty string is still
     * sent as keyword= rather than left out.
     */
    @GET("/api/v1/groups/search")
    suspend fun searchGroups(@Query("keyword") keyword: String): ApiResponse<GroupListResponse>

    @GET("/api/v1/groups/{id}")
    suspend fun getGroup(@Path("id") groupId: Long): ApiResponse<GroupDto>

    /**
     * Uses PUT on the same path that getGroup reads and dismissGroup deletes, and returns the
     * group as the server now holds it.
     */
    @PUT("/api/v1/groups/{id}")
    suspend fun updateGroup(@Path("id") groupId: Long, @Body request: UpdateGroupRequest): ApiResponse<GroupDto>

    @DELETE("/api/v1/groups/{id}")
    suspend fun dismissGroup(@Path("id") groupId: Long): ApiResponse<Unit>

    /**
     * Pages start at 1 by these defaults. The default page size of 99 is larger than the 20 used
     * by the other paged group lists, so a bare call asks for up to 99 members and a second page
     * must be requested explicitly.
     */
    @GET("/api/v1/groups/{id}/members")
    suspend fun getGroupMembers(
        @Path("id") groupId: Long,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 99
    ): ApiResponse<GroupMemberListResponse>

    @POST("/api/v1/groups/{id}/join")
    suspend fun joinGroup(@Path("id") groupId: Long, @Body request: JoinGroupRequest): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/invite")
    suspend fun inviteMembers(@Path("id") groupId: Long, @Body request: InviteMembersRequest): ApiResponse<Unit>

    /**
     * Removing a member is a POST with a UserIdRequest body, not a DELETE on a member path.
     */
    @POST("/api/v1/groups/{id}/kick")
    suspend fun kickMember(@Path("id") groupId: Long, @Body request: UserIdRequest): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/leave")
    suspend fun leaveGroup(@Path("id") groupId: Long): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/admin")
    suspend fun setAdmin(@Path("id") groupId: Long, @Body request: SetAdminRequest): ApiResponse<Unit>

    /**
     * The transfer target travels in the body, while confirmOwnerTransfer below is a separate call
     * on the same group with no body.
     */
    @POST("/api/v1/groups/{id}/transfer")
    suspend fun transferOwner(@Path("id") groupId: Long, @Body request: TransferOwnerRequest): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/confirm-transfer")
    suspend fun confirmOwnerTransfer(@Path("id") groupId: Long): ApiResponse<Unit>

    @GET("/api/v1/groups/{id}/requests")
    suspend fun getJoinRequests(
        @Path("id") groupId: Long,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): ApiResponse<GroupJoinRequestListResponse>

    /**
     * Unlike the other group calls, accept and reject carry no group id in the path, so the
     * HandleJoinRequestRequest body alone must identify the request. The two calls share one body
     * type and differ only in their path.
     */
    @POST("/api/v1/groups/requests/accept")
    suspend fun acceptJoinRequest(@Body request: HandleJoinRequestRequest): ApiResponse<Unit>

    @POST("/api/v1/groups/requests/reject")
    suspend fun rejectJoinRequest(@Body request: HandleJoinRequestRequest): ApiResponse<Unit>

    /**
     * The body is a raw string map handed to the configured converter, so its key names are not
     * checked at compile time and must match what the server reads.
     */
    @POST("/api/v1/groups/{id}/announcement")
    suspend fun createAnnouncement(
        @Path("id") groupId: Long,
        @Body request: Map<String, String>
    ): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/announcement/read")
    suspend fun markAnnouncementRead(@Path("id") groupId: Long): ApiResponse<Unit>

    /**
     * Uses PUT, whereas the other member actions in this interface use POST.
     */
    @PUT("/api/v1/groups/{id}/nickname")
    suspend fun updateNickname(@Path("id") groupId: Long, @Body request: UpdateNicknameRequest): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/mute")
    suspend fun muteMember(@Path("id") groupId: Long, @Body request: MuteMemberRequest): ApiResponse<Unit>

    @POST("/api/v1/groups/{id}/files")
    suspend fun uploadGroupFile(@Path("id") groupId: Long, @Body request: UploadGroupFileRequest): ApiResponse<GroupFileDto>

    /**
     * Retrofit leaves null keyword and type values out of the query entirely. A bare call
     * therefore sends page=1&page_size=20&order_by=created_at&desc=true.
     */
    @GET("/api/v1/groups/{id}/files")
    suspend fun getGroupFiles(
        @Path("id") groupId: Long,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("keyword") keyword: String? = null,
        @Query("type") type: String? = null,
        @Query("order_by") orderBy: String = "created_at",
        @Query("desc") desc: Boolean = true
    ): ApiResponse<GroupFileListResponse>

    /**
     * Both placeholders are filled independently; for example, groupId 7 and fileId 42 give
     * /api/v1/groups/7/files/42.
     */
    @DELETE("/api/v1/groups/{id}/files/{fid}")
    suspend fun deleteGroupFile(@Path("id") groupId: Long, @Path("fid") fileId: Long): ApiResponse<Unit>

    /**
     * Here quota is a literal path segment beside files/{fid}, not a file id.
     */
    @GET("/api/v1/groups/{id}/files/quota")
    suspend fun getGroupFileQuota(@Path("id") groupId: Long): ApiResponse<GroupFileQuotaDto>
}
