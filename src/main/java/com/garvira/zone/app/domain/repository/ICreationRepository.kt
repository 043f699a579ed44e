/*
 * Declares suspend operations for creation series and the works inside them, plus likes, comments
 * and comment hearts on works. Every call returns a Result. A single work comes back as the Moment
 * model, and lists of works come back as MomentTimelinePage pages.
 */
package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.CreationSeries
import com.garvira.zone.app.domain.model.CreationStreak
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentTimelinePage

interface ICreationRepository {
    suspend fun getCreationSeries(): Result<List<CreationSeries>>
    suspend fun createCreationSeries(title: String): Result<CreationSeries>
    suspend fun deleteCreationSeries(seriesId: Long): Result<Unit>

    suspend fun createCreation(
        seriesId: Long,
        title: String,
        content: String? = null,
        imageUrl: String? = null,
    ): Result<Moment>

    suspend fun deleteCreation(workId: Long): Result<Unit>
    suspend fun getCreationDetail(workId: Long): Result<Moment>
    /**
     * Both timelines page with a nullable beforeId cursor and a limit that defaults to 20.
     * getMyCreations adds an optional date filter passed as a String.
     */
    suspend fun getCreationTimeline(beforeId: Long? = null, limit: Int = 20): Result<MomentTimelinePage>
    suspend fun getMyCreations(date: String? = null, beforeId: Long? = null, limit: Int = 20): Result<MomentTimelinePage>
    suspend fun getCreationStreak(): Result<CreationStreak>

    suspend fun likeCreation(workId: Long): Result<Unit>
    suspend fun unlikeCreation(workId: Long): Result<Unit>

    /**
     * parentId and replyToUserId are nullable and default to null, so callers may omit them.
     */
    suspend fun addCreationComment(
        workId: Long,
        content: String,
        parentId: Long? = null,
        replyToUserId: Long? = null,
    ): Result<Unit>

    suspend fun deleteCreationComment(workId: Long, commentId: Long): Result<Unit>
    suspend fun heartCreationComment(workId: Long, commentId: Long): Result<Unit>
    suspend fun unheartCreationComment(workId: Long, commentId: Long): Result<Unit>
}
