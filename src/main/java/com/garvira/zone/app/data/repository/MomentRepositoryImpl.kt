package com.garvira.zone.app.data.repository

import com.google.gson.Gson
import com.garvira.zone.app.data.remote.api.MomentApi
import com.garvira.zone.app.data.remote.dto.request.AddMomentCommentRequest
import com.garvira.zone.app.data.remote.dto.request.CreateMomentRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.toDomain
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentTimelinePage
import com.garvira.zone.app.domain.repository.IMomentRepository
import javax.inject.Inject

/**
 * 朋友圈仓储：发布、删除、详情、时间线（游标分页）、点赞与评论，全部直接走 MomentApi。
 * 失败以 Result.failure 返回，不抛出。
 */
class MomentRepositoryImpl @Inject constructor(
    private val momentApi: MomentApi
) : IMomentRepository {

    /**
     * One Gson instance belongs to each repository, and it is used only to turn the two lists in
     * createMoment into JSON array text.
     */
    private val gson = Gson()

    override suspend fun createMoment(
        content: String,
        mediaUrls: List<String>,
        location: String?,
        visibility: Int,
        visibilityUserIds: List<Long>,
        anonymous: Boolean,
    ): Result<Moment> = runApi {
        // For example, mediaUrls of listOf("a.jpg", "b.jpg") is sent as the string
        // ["a.jpg","b.jpg"], and visibilityUserIds of listOf(3, 5) is sent as [3,5].
        momentApi.createMoment(
            CreateMomentRequest(
                content = content,
                // 媒体与可见用户以 JSON 数组字符串发送，空列表不发送
                mediaUrls = mediaUrls.takeIf { it.isNotEmpty() }?.let { gson.toJson(it) },
                location = location,
                visibility = visibility,
                visibilityUserIds = visibilityUserIds.takeIf { it.isNotEmpty() }?.let { gson.toJson(it) },
                anonymous = anonymous
            )
        ).getDataOrThrow().toDomain()
    }

    override suspend fun deleteMoment(momentId: Long): Result<Unit> = runUnit { momentApi.deleteMoment(momentId) }

    override suspend fun getMomentDetail(momentId: Long): Result<Moment> = runApi {
        momentApi.getMomentDetail(momentId).getDataOrThrow().toDomain()
    }

    /**
     * cursor and pageSize reach the API unchanged. This layer keeps no paging state, so the caller
     * must carry the cursor between pages.
     */
    override suspend fun getTimeline(cursor: Long?, pageSize: Int): Result<MomentTimelinePage> = runApi {
        momentApi.getTimeline(cursor, pageSize).getDataOrThrow().toDomain()
    }

    override suspend fun getMyMoments(cursor: Long?, pageSize: Int): Result<MomentTimelinePage> = runApi {
        momentApi.getMyMoments(cursor, pageSize).getDataOrThrow().toDomain()
    }

    override suspend fun likeMoment(momentId: Long): Result<Unit> = runUnit { momentApi.likeMoment(momentId) }

    override suspend fun unlikeMoment(momentId: Long): Result<Unit> = runUnit { momentApi.unlikeMoment(momentId) }

    /** 成功时返回服务端创建的评论 */
    override suspend fun addComment(momentId: Long, content: String, replyToUserId: Long?): Result<MomentComment> = runApi {
        momentApi.addComment(momentId, AddMomentCommentRequest(content = content, replyToUserId = replyToUserId))
            .getDataOrThrow()
            .toDomain()
    }

    override suspend fun deleteComment(momentId: Long, commentId: Long): Result<Unit> =
        runUnit { momentApi.deleteComment(momentId, commentId) }

    private inline fun <T> runApi(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** 无数据的接口只看 code */
    private inline fun runUnit(block: () -> ApiResponse<Unit>): Result<Unit> = try {
        val response = block()
        if (response.isSuccess) Result.success(Unit) else Result.failure(Exception(response.message))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
