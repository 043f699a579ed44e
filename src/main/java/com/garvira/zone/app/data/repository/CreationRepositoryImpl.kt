package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.CreationApi
import com.garvira.zone.app.data.remote.dto.request.CreateCreationCommentRequest
import com.garvira.zone.app.data.remote.dto.request.CreateCreationRequest
import com.garvira.zone.app.data.remote.dto.request.CreateCreationSeriesRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.toDomain
import com.garvira.zone.app.domain.model.CreationSeries
import com.garvira.zone.app.domain.model.CreationStreak
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentTimelinePage
import com.garvira.zone.app.domain.repository.ICreationRepository
import javax.inject.Inject

/**
 * 创作（作品、合集、连续创作天数、点赞、评论与作者点心）仓储，全部直接走 CreationApi。
 * 作品映射为 [Moment] 展示。失败以 Result.failure 返回，不抛出。
 */
class CreationRepositoryImpl @Inject constructor(
    private val creationApi: CreationApi
) : ICreationRepository {

    override suspend fun getCreationSeries(): Result<List<CreationSeries>> = runApi {
        creationApi.getCreationSeries().getDataOrThrow().map { it.toDomain() }
    }

    override suspend fun createCreationSeries(title: String): Result<CreationSeries> = runApi {
        creationApi.createCreationSeries(CreateCreationSeriesRequest(title)).getDataOrThrow().toDomain()
    }

    override suspend fun deleteCreationSeries(seriesId: Long): Result<Unit> =
        runUnit { creationApi.deleteCreationSeries(seriesId) }

    /**
     * The request is built by position, so the order seriesId, title, content, imageUrl must match
     * CreateCreationRequest's constructor. content and imageUrl may be null and are forwarded as
     * they are.
     */
    override suspend fun createCreation(
        seriesId: Long,
        title: String,
        content: String?,
        imageUrl: String?,
    ): Result<Moment> = runApi {
        creationApi.createCreation(CreateCreationRequest(seriesId, title, content, imageUrl)).getDataOrThrow().toDomain()
    }

    override suspend fun deleteCreation(workId: Long): Result<Unit> = runUnit { creationApi.deleteCreation(workId) }

    override suspend fun getCreationDetail(workId: Long): Result<Moment> = runApi {
        creationApi.getCreationDetail(workId).getDataOrThrow().toDomain()
    }

    /**
     * beforeId and limit reach the API unchanged. This repository keeps no paging state, so the
     * caller has to carry the cursor from one page to the next.
     */
    override suspend fun getCreationTimeline(beforeId: Long?, limit: Int): Result<MomentTimelinePage> = runApi {
        creationApi.getCreationTimeline(beforeId, limit).getDataOrThrow().toDomain()
    }

    /**
     * date, beforeId and limit may each be forwarded as given, including a null date or a null
     * beforeId.
     */
    override suspend fun getMyCreations(date: String?, beforeId: Long?, limit: Int): Result<MomentTimelinePage> = runApi {
        creationApi.getMyCreations(date, beforeId, limit).getDataOrThrow().toDomain()
    }

    override suspend fun getCreationStreak(): Result<CreationStreak> = runApi {
        creationApi.getCreationStreak().getDataOrThrow().toDomain()
    }

    override suspend fun likeCreation(workId: Long): Result<Unit> = runUnit { creationApi.likeCreation(workId) }

    override suspend fun unlikeCreation(workId: Long): Result<Unit> = runUnit { creationApi.unlikeCreation(workId) }

    /**
     * parentId and replyToUserId are optional and are forwarded unchanged. Any data the server
     * returns is dropped, and only the success flag decides the Result.
     */
    override suspend fun addCreationComment(
        workId: Long,
        content: String,
        parentId: Long?,
        replyToUserId: Long?,
    ): Result<Unit> = runUnit {
        creationApi.addCreationComment(workId, CreateCreationCommentRequest(content, parentId, replyToUserId))
    }

    override suspend fun deleteCreationComment(workId: Long, commentId: Long): Result<Unit> =
        runUnit { creationApi.deleteCreationComment(workId, commentId) }

    override suspend fun heartCreationComment(workId: Long, commentId: Long): Result<Unit> =
        runUnit { creationApi.heartCreationComment(workId, commentId) }

    override suspend fun unheartCreationComment(workId: Long, commentId: Long): Result<Unit> =
        runUnit { creationApi.unheartCreationComment(workId, commentId) }

    private inline fun <T> runApi(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** 无数据的接口只看 code */
    private inline fun runUnit(block: () -> ApiResponse<Unit>): Result<Unit> = try {
        // A response that arrives but reports failure becomes a failure carrying the response's
        // message. An exception thrown by the call, such as a network error, is returned
        // unchanged.
        val response = block()
        if (response.isSuccess) Result.success(Unit) else Result.failure(Exception(response.message))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
