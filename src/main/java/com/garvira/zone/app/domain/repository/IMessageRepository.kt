/*
 * Declares the message operations that the rest of the app calls, keeping local observation
 * separate from remote calls. Reads come from the two Flow methods, while fetchLatestMessages,
 * loadHistory, loadAroundMessage, fillGap and catchUpAfterReconnect pull messages keyed by
 * conversation and seq. A default halfLimit of 25 is half the default limit of 50 that the other
 * paged calls use. Errors do not come back the same way everywhere: most calls wrap them in
 * Result, but insertPendingMessage returns the Message directly, markMessageFailed, deleteMessage
 * and the local insert calls return Unit, and forwardMessagesBatch throws instead. A send that
 * shows in the list before the server answers takes insertPendingMessage then sendWithTempId with
 * the same tempId, and markMessageFailed uses that tempId to flag it.
 */
package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Message
import kotlinx.coroutines.flow.Flow

/**
 * 消息仓储接口
 * 定义消息相关操作的契约，远程操作返回 Result<T> 包装。
 */
interface IMessageRepository {

    /**
     * 观察会话内的消息。
     */
    fun observeMessages(conversationId: Long, clearedSeq: Long = 0L, limit: Int = 50): Flow<List<Message>>

    /**
     * 观察新收到的消息。
     */
    fun observeIncomingMessages(): Flow<Message>

    /**
     * 拉取会话内最新消息。
     */
    suspend fun fetchLatestMessages(conversationId: Long, limit: Int = 50): Result<Unit>

    /**
     * 加载 beforeSeq 之前的历史消息。
     * 返回本次新加载的消息列表。
     */
    suspend fun loadHistory(conversationId: Long, beforeSeq: Long, clearedSeq: Long = 0L, limit: Int = 50): Result<List<Message>>

    /**
     * 加载指定消息 seq 附近的消息。
     * 同时获取目标 seq 之前和之后的消息。
     */
    suspend fun loadAroundMessage(conversationId: Long, targetSeq: Long, clearedSeq: Long = 0L, halfLimit: Int = 25): Result<List<Message>>

    /**
     * 发送新消息。
     */
    suspend fun sendMessage(
        conversationId: Long,
        messageType: String,
        content: String,
        fileUrl: String? = null,
        fileName: String? = null,
        fileSize: Long? = null,
        duration: Int? = null,
        quotedMessageId: Long? = null,
        atUserIds: List<Long>? = null,
        atAll: Boolean? = null,
        width: Int? = null,
        height: Int? = null,
    ): Result<Message>

    /**
     * 插入一条待发消息并返回该消息实体。
     * 随后可用相同 tempId 调用 sendWithTempId 发送。
     */
    suspend fun insertPendingMessage(
        tempId: Long,
        conversationId: Long,
        messageType: String,
        content: String,
        fileUrl: String? = null,
        fileName: String? = null,
        fileSize: Long? = null,
        duration: Int? = null,
        width: Int? = null,
        height: Int? = null,
    ): Message

    /**
     * 使用预生成的 tempId 发送消息。
     */
    suspend fun sendWithTempId(
        tempId: Long,
        conversationId: Long,
        messageType: String,
        content: String,
        fileUrl: String? = null,
        fileName: String? = null,
        fileSize: Long? = null,
        duration: Int? = null,
        width: Int? = null,
        height: Int? = null,
    ): Result<Message>

    /**
     * 标记消息为发送失败状态。
     */
    suspend fun markMessageFailed(tempId: Long)

    /**
     * 插入一条仅存本地的失败消息。
     * tipContent 为提示文案，默认是敏感词拦截提示。
     */
    suspend fun insertLocalFailedMessage(
        conversationId: Long,
        messageType: String,
        content: String,
        tipContent: String = "消息包含敏感词，不允许发送！",
    )

    /**
     * 插入一条系统提示消息。
     */
    suspend fun insertSystemTip(conversationId: Long, content: String)

    /**
     * 重连后补拉遗漏的消息。
     */
    suspend fun catchUpAfterReconnect()

    /**
     * 拉取 startSeq 到 endSeq 之间的消息，填补 seq 缺口。
     */
    suspend fun fillGap(conversationId: Long, startSeq: Long, endSeq: Long): Result<List<Message>>

    /**
     * 搜索会话内消息。
     */
    suspend fun searchMessages(
        conversationId: Long,
        keyword: String? = null,
        type: String? = null,
        limit: Int = 50,
    ): Result<List<Message>>

    /**
     * 搜索所有会话中的本地消息。
     */
    suspend fun searchLocalMessages(keyword: String, limit: Int = 200): Result<List<Message>>

    /**
     * 撤回消息。
     */
    suspend fun recallMessage(messageId: Long): Result<Unit>

    /**
     * 删除一条消息。
     */
    suspend fun deleteMessage(messageId: Long)

    /**
     * 批量删除消息。
     */
    suspend fun deleteMessages(messageIds: List<Long>): Result<Unit>

    /**
     * 收藏/取消收藏消息，获取收藏列表。
     */
    suspend fun favoriteMessage(messageId: Long): Result<Unit>
    /**
     * Undoes favoriteMessage for the same messageId, and reports success or failure through
     * Result<Unit> rather than by throwing.
     */
    suspend fun unfavoriteMessage(messageId: Long): Result<Unit>
    /**
     * Has no conversation, keyword or limit parameter, unlike searchMessages and loadHistory, so
     * callers cannot narrow or page the favorites list through this call.
     */
    suspend fun getFavorites(): Result<List<Message>>

    /**
     * 转发消息到其他会话。
     */
    suspend fun forwardMessages(messageIds: List<Long>, conversationIds: List<Long>): Result<Unit>

    /**
     * 转发一批消息（服务端单次上限 20 条）。失败时抛出异常。
     */
    suspend fun forwardMessagesBatch(messageIds: List<Long>, conversationIds: List<Long>)

    /**
     * 添加表情回应。
     */
    suspend fun addReaction(messageId: Long, emoji: String): Result<Unit>

    /**
     * 取消表情回应。
     */
    suspend fun removeReaction(messageId: Long, emoji: String): Result<Unit>

    /**
     * 刷新指定消息的表情回应。
     */
    suspend fun refreshReactionsInRoom(messageId: Long)

    /**
     * 根据消息 ID 获取本地缓存中的消息对象。
     */
    suspend fun getLocalMessageById(messageId: Long): Result<Message>
}
