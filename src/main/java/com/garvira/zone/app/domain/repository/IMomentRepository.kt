package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentTimelinePage

/**
 * 朋友圈仓库接口
 */
interface IMomentRepository {
    /**
     * 发布动态
     */
    suspend fun createMoment(
        content: String,
        mediaUrls: List<String> = emptyList(),
        location: String? = null,
        visibility: Int = 0,
        visibilityUserIds: List<Long> = emptyList(),
        anonymous: Boolean = false,
    ): Result<Moment>

    /**
     * 删除动态
     */
    suspend fun deleteMoment(momentId: Long): Result<Unit>

    /**
     * 获取动态详情
     */
    suspend fun getMomentDetail(momentId: Long): Result<Moment>

    /**
     * 获取朋友圈时间线（游标分页）
     */
    suspend fun getTimeline(cursor: Long? = null, pageSize: Int = 20): Result<MomentTimelinePage>

    /**
     * 获取自己的动态列表
     */
    suspend fun getMyMoments(cursor: Long? = null, pageSize: Int = 20): Result<MomentTimelinePage>

    /**
     * 点赞
     */
    suspend fun likeMoment(momentId: Long): Result<Unit>

    /**
     * 取消点赞
     */
    suspend fun unlikeMoment(momentId: Long): Result<Unit>

    /**
     * 评论
     */
    suspend fun addComment(momentId: Long, content: String, replyToUserId: Long? = null): Result<MomentComment>

    /**
     * 删除评论
     */
    suspend fun deleteComment(momentId: Long, commentId: Long): Result<Unit>
}
