package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.ReactionSummary
import kotlinx.coroutines.flow.Flow

/**
 * 消息表情回应仓库接口。
 */
interface IReactionRepository {
    /**
     * 添加表情回应
     */
    suspend fun addReaction(messageId: Long, emoji: String): Result<Unit>

    /**
     * 取消表情回应
     */
    suspend fun removeReaction(messageId: Long, emoji: String): Result<Unit>

    /**
     * 获取某条消息的表情回应汇总
     */
    suspend fun getReactionSummary(messageId: Long): Result<List<ReactionSummary>>

    /**
     * 观察某条消息的表情回应汇总。
     */
    fun observeReactionSummary(messageId: Long): Flow<List<ReactionSummary>>
}
