/*
 * Adds, removes and fetches emoji reactions on a message through ReactionApi, wraps the results in
 * Kotlin Result and logs each outcome with AppLogger. Every call succeeds only when the response
 * code is 0. getReactionSummary also needs non-null data, which it maps to domain ReactionSummary
 * objects. observeReactionSummary reuses getReactionSummary inside a cold flow, so each collection
 * makes one request.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.ReactionApi
import com.garvira.zone.app.data.remote.dto.AddReactionRequest
import com.garvira.zone.app.data.remote.dto.RemoveReactionRequest
import com.garvira.zone.app.data.remote.dto.toDomain
import com.garvira.zone.app.domain.model.ReactionSummary
import com.garvira.zone.app.domain.repository.IReactionRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.AppLogger

/**
 * 表情回应仓库实现
 */
@Singleton
class ReactionRepositoryImpl @Inject constructor(
    private val reactionApi: ReactionApi
) : IReactionRepository {

    override suspend fun addReaction(messageId: Long, emoji: String): Result<Unit> {
        return try {
            val response = reactionApi.addReaction(
                AddReactionRequest(
                    messageId = messageId,
                    emoji = emoji
                )
            )
            if (response.code == 0) {
                AppLogger.d("[ReactionRepo] Add reaction success: msg=$messageId, emoji=$emoji")
                Result.success(Unit)
            } else {
                AppLogger.e("[ReactionRepo] Add reaction failed: ${response.message}")
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[ReactionRepo] Add reaction error")
            Result.failure(e)
        }
    }

    override suspend fun getReactionSummary(messageId: Long): Result<List<ReactionSummary>> {
        return try {
            val response = reactionApi.getReactionSummary(messageId)
            // A code of 0 with null data still counts as a failure here, so the returned exception
            // carries the server message rather than an empty list.
            if (response.code == 0 && response.data != null) {
                val summaries = response.data.reactions.toDomain()
                AppLogger.d("[ReactionRepo] Get reaction summary success: msg=$messageId, count=${summaries.size}")
                Result.success(summaries)
            } else {
                AppLogger.e("[ReactionRepo] Get reaction summary failed: ${response.message}")
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[ReactionRepo] Get reaction summary error")
            Result.failure(e)
        }
    }

    /**
     * Emits at most once per collection. On failure the flow completes without emitting or
     * throwing, so collectors cannot tell an error from an absent result, and it does not keep
     * watching for later changes.
     */
    override fun observeReactionSummary(messageId: Long): Flow<List<ReactionSummary>> = flow {
        getReactionSummary(messageId).onSuccess { 
            emit(it)
        }
    }

    override suspend fun removeReaction(messageId: Long, emoji: String): Result<Unit> {
        return try {
            val response = reactionApi.removeReaction(
                RemoveReactionRequest(
                    messageId = messageId,
                    emoji = emoji
                )
            )
            if (response.code == 0) {
                AppLogger.d("[ReactionRepo] Remove reaction success: msg=$messageId, emoji=$emoji")
                Result.success(Unit)
            } else {
                AppLogger.e("[ReactionRepo] Remove reaction failed: ${response.message}")
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[ReactionRepo] Remove reaction error")
            Result.failure(e)
        }
    }
}
