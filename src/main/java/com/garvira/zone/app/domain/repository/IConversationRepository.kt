/*
 * Declares the conversation list contract: Flow-returning observe methods for lists, single
 * conversations, unread totals and whether an official conversation exists, alongside suspend
 * operations that return Result for server and local changes. fetchConversations returns only
 * Result<Unit>, so the observe methods and searchConversations are the calls that hand lists back.
 * Several actions come in local and remote pairs: resetUnread clears unread only locally while
 * markAsRead carries a readSeq, and hideConversationLocally sits beside deleteConversation.
 * getConversationFromCache and deleteConversationRemoteBestEffort are not suspend functions, and
 * the latter returns nothing, so the caller gets no outcome back.
 */
package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Conversation
import kotlinx.coroutines.flow.Flow

/**
 * 会话仓库接口。
 *
 * 负责会话列表的管理，包括获取、缓存、置顶、静音等操作。
 */
interface IConversationRepository {

    /** 观察指定租户的会话列表。 */
    fun observeConversations(tenantId: Long): Flow<List<Conversation>>
    /** 观察归档会话列表。 */
    fun observeArchivedConversations(): Flow<List<Conversation>>

    /**
     * 从服务端获取会话列表。
     */
    suspend fun fetchConversations(): Result<Unit>

    /** 获取或创建与某人的私聊会话。 */
    suspend fun getOrCreateSingleConversation(tenantId: Long, peerUserId: Long): Result<Conversation>
    /** 观察是否存在官方会话。 */
    fun observeHasOfficialConversation(): Flow<Boolean>

    /** 清理本地残留的失效会话。 */
    suspend fun cleanupStaleConversations()

    /** 仅在本地清零会话未读数。 */
    suspend fun resetUnread(conversationId: Long)

    /** 获取或创建与自己的会话。 */
    suspend fun getOrCreateSelfConversation(): Result<Conversation>

    /** 获取或创建群聊会话。 */
    suspend fun getOrCreateGroupConversation(tenantId: Long, groupId: Long): Result<Conversation>

    /** 标记会话为已读。 */
    suspend fun markAsRead(conversationId: Long, readSeq: Long): Result<Unit>

    /** 置顶或取消置顶会话。 */
    suspend fun pinConversation(conversationId: Long, isPinned: Boolean): Result<Unit>

    /** 静音或取消静音会话，可设置静音到期时间。 */
    suspend fun muteConversation(conversationId: Long, isMuted: Boolean, mutedUntil: Long? = null): Result<Unit>

    /**
     * The archived flag picks the direction, true to archive and false to restore. The Result
     * carries no conversation. Archived items are read through observeArchivedConversations,
     * which, unlike observeConversations, takes no tenantId.
     */
    suspend fun archiveConversation(conversationId: Long, archived: Boolean): Result<Unit>

    /** 删除会话。 */
    suspend fun deleteConversation(conversationId: Long): Result<Unit>

    /** 在本地隐藏会话。 */
    suspend fun hideConversationLocally(conversationId: Long): Result<Unit>

    /** 清空会话消息记录。 */
    suspend fun clearConversation(conversationId: Long): Result<Unit>

    /** 清空所有会话消息记录。 */
    suspend fun clearAll(): Result<Long>

    /** 观察指定会话的实时数据。 */
    fun observeConversation(conversationId: Long): Flow<Conversation?>

    /** 观察指定租户的总未读数。 */
    fun observeUnreadCount(tenantId: Long): Flow<Int>

    /**
     * 从本地缓存获取会话。
     */
    fun getConversationFromCache(conversationId: Long): Conversation?

    /** 保存草稿。 */
    suspend fun saveDraft(conversationId: Long, draft: String): Result<Unit>

    /** 更新会话标题。 */
    suspend fun updateConversationTitle(conversationId: Long, title: String): Result<Unit>

    /** 向服务端发送删除会话请求，失败时不抛出。 */
    fun deleteConversationRemoteBestEffort(conversationId: Long)

    /**
     * 搜索会话。
     *
     * @param keyword 搜索关键字
     * @param tenantId 租户 ID
     * @return 匹配的会话列表
     */
    suspend fun searchConversations(keyword: String, tenantId: Long): Result<List<Conversation>>
}
