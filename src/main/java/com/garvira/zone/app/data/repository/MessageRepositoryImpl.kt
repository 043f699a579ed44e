package com.garvira.zone.app.data.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.FavoriteApi
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.api.ReactionApi
import com.garvira.zone.app.data.remote.dto.AddFavoriteRequest
import com.garvira.zone.app.data.remote.dto.AddReactionRequest
import com.garvira.zone.app.data.remote.dto.DeleteFavoriteRequest
import com.garvira.zone.app.data.remote.dto.FavoriteItemDto
import com.garvira.zone.app.data.remote.dto.ReactionSummaryDto
import com.garvira.zone.app.data.remote.dto.RemoveReactionRequest
import com.garvira.zone.app.data.remote.dto.SearchMessageItemDto
import com.garvira.zone.app.data.remote.dto.request.DeleteMessagesRequest
import com.garvira.zone.app.data.remote.dto.request.ForwardMessagesRequest
import com.garvira.zone.app.data.remote.dto.request.SendMessageContent
import com.garvira.zone.app.data.remote.dto.request.SendMessageRequest
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.remote.dto.response.MessageContentDto
import com.garvira.zone.app.data.remote.dto.response.MessageDto
import com.garvira.zone.app.data.remote.dto.toDomain
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.model.ReplyToSnapshot
import com.garvira.zone.app.domain.model.SenderInfo
import com.garvira.zone.app.domain.repository.IMessageRepository
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import logging.AppLogger
import org.json.JSONObject

/**
 * Shared by the mappers below for the JSON columns. In this file the injected gson of the
 * repository is used only by refreshReactionsInRoom.
 */
private val jsonParser = Gson()

/**
 * Copies stored columns one to one. Only reactions and senderInfo need decoding, and a malformed
 * value there degrades that field without throwing, so one bad row does not fail the mapping of a
 * whole observed list.
 */
private fun MessageEntity.toDomainModel(): Message {
    return Message(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = messageType,
        content = content,
        fileUrl = fileUrl,
        fileName = fileName,
        fileSize = fileSize,
        duration = duration,
        thumbnailUrl = thumbnailUrl,
        width = width,
        height = height,
        seq = seq,
        status = status,
        isRevoked = isRevoked,
        revokedAt = revokedAt,
        revokedBy = revokedBy,
        mentionedUserIds = mentionedUserIds,
        quotedMessageId = quotedMessageId,
        // Reactions and sender info are stored as JSON; unreadable data falls back to defaults
        reactions = reactions?.let { json ->
            try {
                val dtos = jsonParser.fromJson(json, Array<ReactionSummaryDto>::class.java)
                dtos.map { it.toDomain() }
            } catch (e: Exception) {
                emptyList()
            }
        } ?: emptyList(),
        senderInfo = senderInfo?.let { json ->
            try {
                jsonParser.fromJson(json, SenderInfo::class.java)
            } catch (e: Exception) {
                null
            }
        },
        createdAt = createdAt,
        updatedAt = updatedAt,
        displayAt = displayAt,
    )
}

/**
 * Server messages are always marked SENT, with revokedAt unset and updatedAt 0. File fields are
 * read from the nested content object and are null when it is absent. The raw server type string
 * goes to mapContentByType, while the stored enum comes from parseServerMessageType.
 */
internal fun MessageDto.toDomainModel(): Message {
    return Message(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = parseServerMessageType(messageType),
        content = mapContentByType(messageType, content),
        fileUrl = content?.url,
        fileName = content?.fileName,
        fileSize = content?.fileSize,
        duration = content?.duration,
        thumbnailUrl = content?.thumbnail,
        width = content?.width,
        height = content?.height,
        seq = seq,
        status = MessageStatus.SENT,
        isRevoked = isRevoked,
        revokedAt = null,
        revokedBy = revokedBy,
        mentionedUserIds = atUserIds,
        quotedMessageId = replyToId,
        reactions = reactions?.map { it.toDomain() } ?: emptyList(),
        senderInfo = sender?.let {
            // Sender details are copied into SenderInfo here, and toEntity later serialises this
            // object into the senderInfo JSON column.
            SenderInfo(
                userId = it.id,
                username = it.username,
                nickname = it.nickname,
                avatar = it.avatar,
            )
        },
        createdAt = parseIsoTimestamp(createdAt),
        updatedAt = 0L,
    )
}

/**
 * Flattens nested content into the single string the local model keeps. Contact cards become a
 * JSON object with contact_id, contact_name and contact_username, with missing values written as 0
 * or empty text. Every type not named here keeps only the text field, or empty text. Example: a
 * SYSTEM message with systemMsg set and no systemMsgData stores just that text.
 */
private fun mapContentByType(serverType: String, contentDto: MessageContentDto?): String {
    return when (serverType.uppercase()) {
        "CONTACT_CARD" -> {
            JsonObject().apply {
                addProperty("contact_id", contentDto?.contactId ?: 0L)
                addProperty("contact_name", contentDto?.contactName ?: "")
                addProperty("contact_username", contentDto?.contactUsername ?: "")
            }.toString()
        }
        "SYSTEM" -> {
            // extractSystemMsgPreview depends on this shape. JSON content starts with a brace and
            // carries the readable text under system_msg, next to the structured data.
            if (contentDto?.systemMsgData != null) {
                JsonObject().apply {
                    addProperty("system_msg", contentDto.systemMsg ?: "")
                    add("system_msg_data", jsonParser.toJsonTree(contentDto.systemMsgData))
                }.toString()
            } else {
                contentDto?.systemMsg ?: ""
            }
        }
        else -> contentDto?.text ?: ""
    }
}

/**
 * Used for conversation previews. Text is cut to its first 50 characters, and every other type
 * maps to a fixed bracketed label, so media previews never show file names or URLs. The when is
 * exhaustive over MessageType, so a new enum value will not compile until a label is added both
 * here and in buildReplyPreview.
 */
internal fun buildMessagePreview(message: Message): String {
    return when (message.messageType) {
        MessageType.TEXT -> message.content.take(50)
        MessageType.IMAGE -> "[图片]"
        MessageType.VIDEO -> "[视频]"
        MessageType.AUDIO -> "[语音]"
        MessageType.FILE -> "[文件]"
        MessageType.SYSTEM -> extractSystemMsgPreview(message.content)
        MessageType.CONTACT_CARD -> "[名片]"
        MessageType.FAVORITE -> "[收藏转发]"
        MessageType.RTC_CALL -> "[通话]"
    }
}

/**
 * Same mapping as buildMessagePreview but read from a stored entity, so a quoted row can be
 * previewed without first converting it to a domain Message.
 */
private fun buildReplyPreview(entity: MessageEntity): String {
    return when (entity.messageType) {
        MessageType.TEXT -> entity.content.take(50)
        MessageType.IMAGE -> "[图片]"
        MessageType.VIDEO -> "[视频]"
        MessageType.AUDIO -> "[语音]"
        MessageType.FILE -> "[文件]"
        MessageType.SYSTEM -> extractSystemMsgPreview(entity.content)
        MessageType.CONTACT_CARD -> "[名片]"
        MessageType.FAVORITE -> "[收藏转发]"
        MessageType.RTC_CALL -> "[通话]"
    }
}

/**
 * Handles both content shapes that mapContentByType writes: plain text is returned as it is, and
 * JSON yields its system_msg field. Blank content, or JSON without a non-blank system_msg, gives
 * the generic label. Text that starts with a brace but does not parse is shown raw.
 */
private fun extractSystemMsgPreview(content: String): String {
    if (content.isBlank()) return "[系统消息]"
    if (!content.startsWith("{")) return content
    return try {
        val json = JSONObject(content)
        json.optString("system_msg", "").ifBlank { "[系统消息]" }
    } catch (e: Exception) {
        content
    }
}

// Server type aliases map onto local types; unknown types fall back to TEXT
internal fun parseServerMessageType(type: String): MessageType {
    return when (type.uppercase()) {
        "VOICE", "AUDIO" -> MessageType.AUDIO
        "CARD", "CONTACT_CARD" -> MessageType.CONTACT_CARD
        "FAVORITE" -> MessageType.FAVORITE
        else -> try {
            // Any other name must match an enum constant after upper-casing, so image becomes
            // IMAGE. valueOf throws for anything else, and the catch turns it into TEXT.
            MessageType.valueOf(type.uppercase())
        } catch (e: Exception) {
            MessageType.TEXT
        }
    }
}

/**
 * Decodes the stored sender JSON. Nickname is used first, then username, and a blank value counts
 * as missing. A missing or unreadable sender gives the fixed unknown-user label.
 */
private fun resolveReplySenderName(entity: MessageEntity): String {
    val senderInfo = entity.senderInfo?.let { json ->
        try {
            jsonParser.fromJson(json, SenderInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
    return senderInfo?.nickname?.takeIf { it.isNotBlank() }
        ?: senderInfo?.username?.takeIf { it.isNotBlank() }
        ?: "未知用户"
}

/**
 * Placeholder for a quoted message that is not stored locally. It uses sender 0, type UNKNOWN and
 * a fixed preview, with both revoked and deleted set to false.
 */
internal fun buildUnavailableReplySnapshot(messageId: Long): ReplyToSnapshot {
    return ReplyToSnapshot(
        messageId = messageId,
        senderId = 0,
        senderName = "未知用户",
        type = "UNKNOWN",
        preview = "[原消息不可见]",
        isRevoked = false,
        isDeleted = false,
    )
}

/**
 * isDeleted is false because the snapshot is built from a row that exists locally. The revoked
 * flag is copied from the entity.
 */
internal fun MessageEntity.toReplyToSnapshot(): ReplyToSnapshot {
    return ReplyToSnapshot(
        messageId = id,
        senderId = senderId,
        senderName = resolveReplySenderName(this),
        type = messageType.name,
        preview = buildReplyPreview(this),
        isRevoked = isRevoked,
        isDeleted = false,
    )
}

internal fun SearchMessageItemDto.toDomainMessage(): Message {
    return Message(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = parseServerMessageType(type),
        content = mapContentByType(type, content),
        fileUrl = content?.url,
        fileName = content?.fileName,
        fileSize = content?.fileSize,
        duration = content?.duration,
        thumbnailUrl = content?.thumbnail,
        width = content?.width,
        height = content?.height,
        seq = seq,
        status = MessageStatus.SENT,
        isRevoked = isRevoked,
        senderInfo = sender?.let {
            SenderInfo(userId = it.id, username = it.username, nickname = it.nickname, avatar = it.avatar)
        },
        // Parsed with the shared ISO timestamp helper, which honours the zone suffix. Null or
        // unparseable text gives 0.
        createdAt = parseIsoTimestamp(createdAt),
        updatedAt = parseIsoTimestamp(createdAt),
    )
}

internal fun Message.toEntity(): MessageEntity {
    return MessageEntity(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = messageType,
        content = content,
        fileUrl = fileUrl,
        fileName = fileName,
        fileSize = fileSize,
        duration = duration,
        thumbnailUrl = thumbnailUrl,
        width = width,
        height = height,
        seq = seq,
        status = status,
        isRevoked = isRevoked,
        revokedAt = revokedAt,
        revokedBy = revokedBy,
        mentionedUserIds = mentionedUserIds,
        quotedMessageId = quotedMessageId,
        reactions = if (reactions.isNotEmpty()) {
            jsonParser.toJson(
                reactions.map { reaction ->
                    ReactionSummaryDto(
                        emoji = reaction.emoji,
                        count = reaction.count,
                        users = reaction.users,
                        hasReacted = reaction.hasReacted,
                    )
                },
            )
        } else {
            // An empty reaction list is stored as null, not as an empty JSON array.
            // refreshReactionsInRoom follows the same rule, so both writers produce the same
            // column values.
            null
        },
        senderInfo = senderInfo?.let { jsonParser.toJson(it) },
        createdAt = createdAt,
        updatedAt = updatedAt,
        displayAt = displayAt,
    )
}

/**
 * 消息仓储实现：REST 发送 / 拉取历史 / 撤回 / 删除 / 转发 / 收藏 / 表情回应，
 * WebSocket 新消息入库（seq 缺口补拉、ACK）、重连后补拉，以及引用消息的本地快照。
 *
 * 本地消息（待发、失败、系统提示）的 seq 为 0，服务端消息的 seq 在会话内连续。
 */
@Singleton
class MessageRepositoryImpl @Inject constructor(
    private val messageApi: MessageApi,
    private val messageDao: MessageDao,
    private val conversationDao: ConversationDao,
    private val webSocketManager: WebSocketManager,
    private val reactionApi: ReactionApi,
    private val favoriteApi: FavoriteApi,
    internal val gson: Gson,
    private val scope: CoroutineScope
) : IMessageRepository {

    /** 本地消息 ID（系统提示、本地失败消息），按时间递增且不重复 */
    private val localIdGenerator = AtomicLong(System.currentTimeMillis())

    // ==================== 观察 ====================

    override fun observeMessages(conversationId: Long, clearedSeq: Long, limit: Int): Flow<List<Message>> {
        // The DAO result is converted to domain messages on every emission, before it is handed to
        // MessagesMapFlow.
        val entities = messageDao.observeMessages(conversationId, clearedSeq, limit)
            .map { list -> list.map { it.toDomainModel() } }
        // 每次发射都补上引用消息的本地快照
        @Suppress("UNCHECKED_CAST")
        return MessagesMapFlow(entities, this) as Flow<List<Message>>
    }

    /**
     * WebSocket MESSAGE_NEW 转为领域消息并入库；MESSAGE_REVOKED 在本地标记撤回。
     * 只发射本次新入库的消息，每个收集者各自处理一遍。
     */
    override fun observeIncomingMessages(): Flow<Message> =
        IncomingMessagesMapNotNullFlow(MapNotNullFlow(webSocketManager.events, this), this)

    /**
     * 处理一条实时消息：检查 seq 缺口、入库、更新会话预览与未读数、回 ACK。
     * 返回 false 表示本地已有该消息（重复推送），不再往下游发射。
     */
    internal suspend fun handleIncomingMessage(
        message: Message,
        checkSeqGap: Boolean,
        updateConversation: Boolean,
        sendAck: Boolean
    ): Boolean {
        // Any DAO failure, including one from the insert or the conversation update, is logged and
        // returned as false, so the message is not emitted downstream.
        return try {
            // Read before the insert, so the gap check compares against the highest seq stored
            // before this message. Example: local 10 and incoming 14 means 11 to 13 are missing,
            // and a fill is launched; incoming 11 launches nothing. With no local rows the base is
            // 0, so an incoming seq of 5 also triggers a fill.
            val localLastSeq = messageDao.getLastSeq(message.conversationId) ?: 0L
            // Duplicates are detected by message id alone. A duplicate skips the insert, the
            // conversation update and the gap fill.
            val isDuplicate = messageDao.getById(message.id) != null
            if (!isDuplicate) {
                val entity = message.toEntity()
                messageDao.insert(entity)
                if (updateConversation) {
                    updateConversationOnNewMessage(entity)
                }
                // seq 不连续：补拉 (localLastSeq, seq] 之间缺失的消息
                if (checkSeqGap && message.seq > localLastSeq + 1) {
                    AppLogger.w("[MessageRepo] Seq gap: conv=${message.conversationId} local=$localLastSeq received=${message.seq}")
                    // Launched on the injected scope and not awaited, so handling returns without
                    // waiting for the network fetch.
                    scope.launch { FillGapCoroutine(this@MessageRepositoryImpl, message, localLastSeq).run() }
                }
            }
            // 重复推送同样回 ACK，服务端据此停止重发
            if (sendAck) {
                // Also detached, so the ACK retry delays do not hold up the flow that emits the
                // message.
                scope.launch { SendAckCoroutine(this@MessageRepositoryImpl, message).run() }
            }
            !isDuplicate
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Handle incoming message failed: id=${message.id}")
            false
        }
    }

    /**
     * Stamps the revoke time with the device clock. recallMessage calls this only after the server
     * accepts the recall.
     */
    internal suspend fun handleMessageRevoked(messageId: Long) {
        messageDao.markAsRevoked(messageId, System.currentTimeMillis())
    }

    /** ACK 发送失败（未连接等）时按递增间隔重试 */
    internal suspend fun sendAckWithRetry(messageId: Long) {
        // The three tries are separated by waits of 1 s and then 2 s, which is ACK_RETRY_DELAY_MS
        // times attempt+1. A 3 s wait also runs after the last failed try, before the warning is
        // logged.
        repeat(ACK_MAX_ATTEMPTS) { attempt ->
            if (webSocketManager.sendAck(messageId)) return
            delay(ACK_RETRY_DELAY_MS * (attempt + 1))
        }
        AppLogger.w("[MessageRepo] ACK not sent after $ACK_MAX_ATTEMPTS attempts: messageId=$messageId")
    }

    /** 为带引用的消息补上本地快照；引用消息不在本地时用「原消息不可见」占位 */
    internal suspend fun buildMessagesWithLocalReplySnapshots(messages: List<Message>): List<Message> {
        // Quoted ids are collected and deduplicated so that one getByIds query serves the whole
        // list. A list with no quotes is returned unchanged, without touching the database.
        val quotedIds = messages.mapNotNull { it.quotedMessageId }.distinct()
        if (quotedIds.isEmpty()) return messages
        val quoted = messageDao.getByIds(quotedIds).associateBy { it.id }
        return messages.map { message ->
            val quotedId = message.quotedMessageId ?: return@map message
            // A quoted message stored locally gives a full snapshot, and any other gives the
            // placeholder. Messages without a quote are returned as they are.
            message.copy(replyTo = quoted[quotedId]?.toReplyToSnapshot() ?: buildUnavailableReplySnapshot(quotedId))
        }
    }

    /**
     * 新消息写入会话：预览、lastSeq。他人的消息用 updateOnNewMessage（未读数 +1、@我标记、
     * 重新显示已隐藏的会话），自己的消息只更新最后一条消息。
     */
    private suspend fun updateConversationOnNewMessage(entity: MessageEntity) {
        // A conversation that is not stored locally is left alone; nothing here creates it.
        val conversation = conversationDao.getById(entity.conversationId) ?: return
        // 会话已含这条消息（服务端快照先到）：不再重复计入未读
        if (entity.seq <= conversation.lastSeq) return
        val preview = conversation.copyFromVisibleMessage(entity)
        val now = System.currentTimeMillis()
        // The signed-in user id decides the DAO call. Both calls write the preview text, the type
        // name, the message time and the seq, but only the call for other senders also passes
        // preview.lastMsgAtMe.
        if (entity.senderId == TokenManager.userId) {
            conversationDao.updateLastMessage(
                entity.conversationId, preview.lastMessage, entity.messageType.name, entity.createdAt, entity.seq, now
            )
        } else {
            conversationDao.updateOnNewMessage(
                entity.conversationId, preview.lastMessage, entity.messageType.name, entity.createdAt,
                preview.lastMsgAtMe, entity.seq, now
            )
        }
    }

    // ==================== 拉取 ====================

    override suspend fun fetchLatestMessages(conversationId: Long, limit: Int): Result<Unit> {
        return try {
            // Requested with no before-seq cursor.
            val items = messageApi.getHistory(conversationId, null, limit).getDataOrThrow().items
            saveServerMessages(items)
            // The conversation's lastSeq is passed the highest seq in the page. An empty page
            // skips this call.
            items.maxOfOrNull { it.seq }?.let {
                conversationDao.advanceLastSeq(conversationId, it, System.currentTimeMillis())
            }
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Fetch latest messages failed: conv=$conversationId")
            Result.failure(e)
        }
    }

    /** 从服务端拉取 beforeSeq 之前的一页；网络失败时退回本地数据 */
    override suspend fun loadHistory(conversationId: Long, beforeSeq: Long, clearedSeq: Long, limit: Int): Result<List<Message>> {
        return try {
            // Only the network call falls back to local data. A failure while saving or mapping
            // the server page reaches the outer catch and fails the whole call.
            val remote = try {
                messageApi.getHistory(conversationId, beforeSeq, limit).getDataOrThrow().items
            } catch (e: Exception) {
                AppLogger.w(e, "[MessageRepo] Load history from server failed, using local: conv=$conversationId")
                null
            }
            val messages = if (remote != null) {
                saveServerMessages(remote)
                // The whole server page is saved before filtering, so messages the filter drops
                // still reach local storage.
                remote.map { it.toDomainModel() }
                    .filter(SeqInRangeFilter(beforeSeq, clearedSeq))
                    .sortedWith(CreatedAtThenComparator(SeqComparator()))
            } else {
                messageDao.loadHistory(conversationId, beforeSeq, clearedSeq, limit).map { it.toDomainModel() }
            }
            Result.success(buildMessagesWithLocalReplySnapshots(messages))
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Load history failed: conv=$conversationId")
            Result.failure(e)
        }
    }

    /** 目标 seq 前后各 halfLimit 条；本地不足时先从服务端补齐 */
    override suspend fun loadAroundMessage(conversationId: Long, targetSeq: Long, clearedSeq: Long, halfLimit: Int): Result<List<Message>> {
        return try {
            var local = messageDao.loadAroundMessage(conversationId, targetSeq, clearedSeq, halfLimit)
            // The server is asked only when the target seq itself is missing locally, even if
            // messages around it are incomplete.
            if (local.none { it.seq == targetSeq }) {
                // The window is halfLimit*2+1 messages. Example: target 100 with halfLimit 10 asks
                // with cursor 111 for 21 messages. Afterwards the same DAO query is run again, so
                // both paths return rows read from local storage.
                val items = messageApi.getHistory(conversationId, targetSeq + halfLimit + 1, halfLimit * 2 + 1)
                    .getDataOrThrow().items
                saveServerMessages(items)
                local = messageDao.loadAroundMessage(conversationId, targetSeq, clearedSeq, halfLimit)
            }
            Result.success(buildMessagesWithLocalReplySnapshots(local.map { it.toDomainModel() }))
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Load around message failed: conv=$conversationId seq=$targetSeq")
            Result.failure(e)
        }
    }

    /** 拉取 (startSeq, endSeq] 之间的消息入库 */
    override suspend fun fillGap(conversationId: Long, startSeq: Long, endSeq: Long): Result<List<Message>> {
        return try {
            // Example: startSeq 10 and endSeq 14 give a limit of 4. A wider gap is capped at
            // GAP_FILL_MAX (100), and an empty or inverted range still asks for 1.
            val limit = (endSeq - startSeq).coerceIn(1L, GAP_FILL_MAX.toLong()).toInt()
            // The cursor is endSeq+1, and the reply is narrowed to (startSeq, endSeq], so messages
            // outside the gap are dropped and never saved.
            val items = messageApi.fillGap(conversationId, endSeq + 1, limit).getDataOrThrow().items
                .filter { it.seq in (startSeq + 1)..endSeq }
                .sortedBy { it.seq }
            saveServerMessages(items)
            AppLogger.i("[MessageRepo] Gap filled: conv=$conversationId range=($startSeq, $endSeq] got=${items.size}")
            Result.success(items.map { it.toDomainModel() })
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Fill gap failed: conv=$conversationId")
            Result.failure(e)
        }
    }

    /** 重连后逐个会话补拉离线消息，最多同时 CATCH_UP_CONCURRENCY 个 */
    override suspend fun catchUpAfterReconnect() {
        try {
            // At most CATCH_UP_CONVERSATION_LIMIT (30) conversations, in the order the DAO returns
            // them.
            val conversations = conversationDao.getConversationsByPriority(TokenManager.userId, CATCH_UP_CONVERSATION_LIMIT)
            AppLogger.i("[MessageRepo] Catch up after reconnect: ${conversations.size} conversations")
            // A new semaphore with CATCH_UP_CONCURRENCY (4) permits is created for each reconnect
            // and handed to the batch runner.
            val semaphore = Semaphore(CATCH_UP_CONCURRENCY)
            // coroutineScope makes this function wait for every child the batch runner launches.
            // An uncaught failure in a child cancels the others and reaches the catch below.
            coroutineScope {
                CatchUpBatchCoroutine(conversations, semaphore, this@MessageRepositoryImpl).run(this)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Catch up after reconnect failed")
        }
    }

    /** 会话的服务端 lastSeq 超过本地最大 seq 时，拉取最新的缺失消息 */
    internal suspend fun catchUpConversation(conversationId: Long, lastSeq: Long) {
        try {
            val localLastSeq = messageDao.getLastSeq(conversationId) ?: 0L
            // Nothing is fetched when local storage already holds lastSeq or a later seq.
            if (lastSeq <= localLastSeq) return
            // Example: server lastSeq 250 and local 120 give a limit of 100, the GAP_FILL_MAX cap;
            // local 240 gives 10.
            val limit = (lastSeq - localLastSeq).coerceAtMost(GAP_FILL_MAX.toLong()).toInt()
            val items = messageApi.getHistory(conversationId, lastSeq + 1, limit).getDataOrThrow().items
                .filter { it.seq > localLastSeq }
            saveServerMessages(items)
            AppLogger.d("[MessageRepo] Caught up conv=$conversationId local=$localLastSeq server=$lastSeq got=${items.size}")
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Catch up conversation failed: conv=$conversationId")
        }
    }

    private suspend fun saveServerMessages(items: List<MessageDto>) {
        // An empty page skips the DAO call. Each DTO goes through the domain model, so these rows
        // are built the same way as rows written by the send paths.
        if (items.isEmpty()) return
        messageDao.insertAll(items.map { it.toDomainModel().toEntity() })
    }

    // ==================== 发送 ====================

    override suspend fun sendMessage(
        conversationId: Long,
        messageType: String,
        content: String,
        fileUrl: String?,
        fileName: String?,
        fileSize: Long?,
        duration: Int?,
        quotedMessageId: Long?,
        atUserIds: List<Long>?,
        atAll: Boolean?,
        width: Int?,
        height: Int?,
    ): Result<Message> {
        return try {
            // Each call generates a new random clientId, and an empty mention list is sent as
            // null. sendWithTempId uses the temp id as its clientId instead.
            val request = SendMessageRequest(
                conversationId = conversationId,
                messageType = messageType,
                content = buildSendContent(messageType, content, fileUrl, fileName, fileSize, duration, width, height),
                clientId = UUID.randomUUID().toString(),
                atUserIds = atUserIds?.takeIf { it.isNotEmpty() },
                atAll = atAll,
                replyToId = quotedMessageId
            )
            // The row written is the server's copy, with the server id and seq. No pending row is
            // created on this path, so a failed call leaves nothing in local storage.
            val message = messageApi.sendMessage(request).getDataOrThrow().toDomainModel()
            val entity = message.toEntity()
            messageDao.insert(entity)
            updateConversationOnNewMessage(entity)
            AppLogger.i("[MessageRepo] Message sent: id=${message.id} conv=$conversationId seq=${message.seq}")
            Result.success(message)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Send message failed: conv=$conversationId type=$messageType")
            Result.failure(e)
        }
    }

    override suspend fun insertPendingMessage(
        tempId: Long,
        conversationId: Long,
        messageType: String,
        content: String,
        fileUrl: String?,
        fileName: String?,
        fileSize: Long?,
        duration: Int?,
        width: Int?,
        height: Int?,
    ): Message {
        // Uses the caller's tempId and seq 0, and adds the file fields that buildLocalMessage
        // leaves empty.
        val message = buildLocalMessage(tempId, conversationId, messageType, content, MessageStatus.PENDING).copy(
            fileUrl = fileUrl,
            fileName = fileName,
            fileSize = fileSize,
            duration = duration,
            width = width,
            height = height
        )
        messageDao.insert(message.toEntity())
        return message
    }

    /** 发送已插入的待发消息；成功后用服务端消息替换本地记录，失败则标记为失败 */
    override suspend fun sendWithTempId(
        tempId: Long,
        conversationId: Long,
        messageType: String,
        content: String,
        fileUrl: String?,
        fileName: String?,
        fileSize: Long?,
        duration: Int?,
        width: Int?,
        height: Int?,
    ): Result<Message> {
        return try {
            // SENDING is set before the request. Any later failure, from the network or from local
            // storage, sets the row to FAILED through the catch.
            messageDao.updateStatus(tempId, MessageStatus.SENDING)
            val request = SendMessageRequest(
                conversationId = conversationId,
                messageType = messageType,
                content = buildSendContent(messageType, content, fileUrl, fileName, fileSize, duration, width, height),
                clientId = tempId.toString()
            )
            val message = messageApi.sendMessage(request).getDataOrThrow().toDomainModel()
            val entity = message.toEntity()
            // The server entity, carrying the server id and seq, is passed to replaceMessage
            // together with the temp id of the pending row.
            messageDao.replaceMessage(tempId, entity)
            updateConversationOnNewMessage(entity)
            Result.success(message)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Send with tempId failed: tempId=$tempId")
            markMessageFailed(tempId)
            Result.failure(e)
        }
    }

    override suspend fun markMessageFailed(tempId: Long) {
        messageDao.updateStatus(tempId, MessageStatus.FAILED)
    }

    /** 本地失败消息 + 提示（如敏感词拦截），都不发往服务端 */
    override suspend fun insertLocalFailedMessage(
        conversationId: Long,
        messageType: String,
        content: String,
        tipContent: String,
    ) {
        // Ids come from localIdGenerator, which starts at the construction time in milliseconds
        // and goes up by one per local message. The failed copy is written before its tip, so the
        // tip gets the larger id.
        val failed = buildLocalMessage(localIdGenerator.incrementAndGet(), conversationId, messageType, content, MessageStatus.FAILED)
        messageDao.insert(failed.toEntity())
        insertSystemTip(conversationId, tipContent)
    }

    override suspend fun insertSystemTip(conversationId: Long, content: String) {
        // Tips use the system type, sender 0 and no sender info, with status SENT and seq 0.
        val tip = buildLocalMessage(localIdGenerator.incrementAndGet(), conversationId, "system", content, MessageStatus.SENT)
            .copy(senderId = 0L, senderInfo = null)
        messageDao.insert(tip.toEntity())
    }

    /**
     * Each local message is stamped with the signed-in user's id and profile from TokenManager and
     * with seq 0. Created and updated times are the same device time.
     */
    private fun buildLocalMessage(
        id: Long,
        conversationId: Long,
        messageType: String,
        content: String,
        status: MessageStatus
    ): Message {
        val now = System.currentTimeMillis()
        return Message(
            id = id,
            conversationId = conversationId,
            senderId = TokenManager.userId,
            messageType = parseServerMessageType(messageType),
            content = content,
            seq = 0L,
            status = status,
            senderInfo = SenderInfo(
                userId = TokenManager.userId,
                username = TokenManager.username,
                nickname = TokenManager.nickname,
                avatar = TokenManager.avatar
            ),
            createdAt = now,
            updatedAt = now
        )
    }

    /**
     * 按类型组装发送内容：名片的 content 是 JSON（contact_id / contact_name / contact_username），
     * 文本只有 text，媒体与文件带 url 等字段（非空 content 作为 text 一并发送）。
     */
    private fun buildSendContent(
        messageType: String,
        content: String,
        fileUrl: String?,
        fileName: String?,
        fileSize: Long?,
        duration: Int?,
        width: Int?,
        height: Int?,
    ): SendMessageContent {
        // The type string is normalised through parseServerMessageType. An alias such as card
        // builds a contact payload, and an unknown type is sent as plain text.
        return when (parseServerMessageType(messageType)) {
            MessageType.CONTACT_CARD -> {
                // Card JSON that does not parse becomes an empty object, so all three contact
                // fields are sent as null. A contact_id of 0 or below, or a blank name, is also
                // sent as null.
                val json = try {
                    JSONObject(content)
                } catch (e: Exception) {
                    JSONObject()
                }
                SendMessageContent(
                    contactId = json.optLong("contact_id").takeIf { it > 0 },
                    contactName = json.optString("contact_name").takeIf { it.isNotBlank() },
                    contactUsername = json.optString("contact_username").takeIf { it.isNotBlank() }
                )
            }
            // Text messages send their content even when it is blank, while other types drop blank
            // text.
            MessageType.TEXT -> SendMessageContent(text = content)
            else -> SendMessageContent(
                text = content.takeIf { it.isNotBlank() },
                url = fileUrl,
                fileName = fileName,
                fileSize = fileSize,
                duration = duration,
                width = width,
                height = height
            )
        }
    }

    // ==================== 搜索 ====================

    override suspend fun searchMessages(conversationId: Long, keyword: String?, type: String?, limit: Int): Result<List<Message>> {
        return try {
            val items = messageApi.searchMessages(conversationId, keyword, type, limit).getDataOrThrow().items
            // Server search results are returned directly and are not saved locally.
            Result.success(items.map { it.toDomainMessage() })
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Search messages failed: conv=$conversationId")
            Result.failure(e)
        }
    }

    override suspend fun searchLocalMessages(keyword: String, limit: Int): Result<List<Message>> {
        return try {
            // No conversation filter is applied, and the keyword is wrapped in percent signs
            // before it reaches the DAO.
            Result.success(messageDao.searchMessagesByContent("%$keyword%", limit).map { it.toDomainModel() })
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Search local messages failed")
            Result.failure(e)
        }
    }

    // ==================== 撤回 / 删除 / 转发 ====================

    override suspend fun recallMessage(messageId: Long): Result<Unit> {
        return try {
            // A reply that arrives but reports failure becomes an ApiException with the server's
            // code and message. Only a successful recall marks the local row revoked.
            val response = messageApi.recallMessage(mapOf("message_id" to messageId))
            if (!response.isSuccess) {
                return Result.failure(ApiException(response.code, response.message))
            }
            handleMessageRevoked(messageId)
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Recall message failed: id=$messageId")
            Result.failure(e)
        }
    }

    /** 仅删除本地记录 */
    override suspend fun deleteMessage(messageId: Long) {
        messageDao.deleteById(messageId)
    }

    override suspend fun deleteMessages(messageIds: List<Long>): Result<Unit> {
        return try {
            val response = messageApi.deleteMessages(DeleteMessagesRequest(messageIds))
            // Local rows are removed only after the server confirms. A failure reply becomes a
            // plain Exception that carries the server message.
            if (!response.isSuccess) return Result.failure(Exception(response.message))
            messageDao.deleteByIds(messageIds)
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Delete messages failed")
            Result.failure(e)
        }
    }

    /** 每批最多 FORWARD_BATCH_SIZE 条，逐批发送，遇到失败即停止 */
    override suspend fun forwardMessages(messageIds: List<Long>, conversationIds: List<Long>): Result<Unit> {
        return try {
            // Ids are deduplicated and split into chunks of 20, and each chunk goes to all target
            // conversations. Example: 45 ids give batches of 20, 20 and 5. An ApiException in the
            // second batch leaves the first batch already forwarded.
            messageIds.distinct().chunked(FORWARD_BATCH_SIZE).forEach { batch ->
                forwardMessagesBatch(batch, conversationIds)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Forward messages failed")
            Result.failure(e)
        }
    }

    override suspend fun forwardMessagesBatch(messageIds: List<Long>, conversationIds: List<Long>) {
        // Throws instead of returning a Result, so forwardMessages can stop at the first failed
        // batch.
        val response = messageApi.forwardMessages(ForwardMessagesRequest(messageIds, conversationIds))
        if (!response.isSuccess) {
            throw ApiException(response.code, response.message)
        }
    }

    // ==================== 收藏 ====================

    override suspend fun favoriteMessage(messageId: Long): Result<Unit> {
        return try {
            // getDataOrThrow turns a failed reply into an exception; the returned data is not
            // used.
            favoriteApi.addFavorite(AddFavoriteRequest(messageId)).getDataOrThrow()
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Favorite message failed: id=$messageId")
            Result.failure(e)
        }
    }

    /** 删除来源为该消息的全部收藏 */
    override suspend fun unfavoriteMessage(messageId: Long): Result<Unit> {
        return try {
            // All favorite pages are fetched first, then each favorite whose source id matches is
            // deleted one at a time. The first refused delete returns failure, and favorites
            // deleted before it stay deleted.
            fetchAllFavorites().filter { it.fromMsgId == messageId }.forEach { item ->
                val response = favoriteApi.deleteFavorite(DeleteFavoriteRequest(item.id))
                if (!response.isSuccess) return Result.failure(Exception(response.message))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Unfavorite message failed: id=$messageId")
            Result.failure(e)
        }
    }

    override suspend fun getFavorites(): Result<List<Message>> {
        return try {
            Result.success(fetchAllFavorites().map { it.toFavoriteMessage() })
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Get favorites failed")
            Result.failure(e)
        }
    }

    /** 逐页拉取，直到某页不足一页 */
    private suspend fun fetchAllFavorites(): List<FavoriteItemDto> {
        val all = mutableListOf<FavoriteItemDto>()
        // Pages start at 1. Example: pages of 20, 20 and 7 stop after the third request with 47
        // items. When the total is an exact multiple of 20, one more request is needed to see a
        // short page.
        var page = 1
        while (true) {
            val items = favoriteApi.getFavorites(page, FAVORITE_PAGE_SIZE).getDataOrThrow().items
            all += items
            if (items.size < FAVORITE_PAGE_SIZE) return all
            page++
        }
    }

    private fun FavoriteItemDto.toFavoriteMessage(): Message {
        // sender is used first, then fromUser. The message id is the source message id when
        // present, otherwise the favorite's own id. conversationId and seq are 0, and the nickname
        // falls back to senderName.
        val sender = sender ?: fromUser
        val createdAtMillis = parseIsoTimestamp(createdAt)
        return Message(
            id = fromMsgId ?: id,
            conversationId = 0L,
            senderId = sender?.id ?: 0L,
            messageType = parseServerMessageType(type),
            content = content?.text ?: "",
            fileUrl = content?.url,
            fileName = content?.fileName,
            fileSize = content?.fileSize,
            duration = content?.duration?.toInt(),
            seq = 0L,
            status = MessageStatus.SENT,
            senderInfo = sender?.let { SenderInfo(userId = it.id, username = it.username, nickname = it.nickname ?: senderName, avatar = it.avatar) },
            createdAt = createdAtMillis,
            updatedAt = createdAtMillis
        )
    }

    // ==================== 表情回应 ====================

    override suspend fun addReaction(messageId: Long, emoji: String): Result<Unit> {
        return try {
            // After the server accepts, the summary is fetched again rather than patched locally,
            // so counts and user lists come from the server.
            val response = reactionApi.addReaction(AddReactionRequest(messageId, emoji))
            if (!response.isSuccess) return Result.failure(Exception(response.message))
            refreshReactionsInRoom(messageId)
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Add reaction failed: id=$messageId")
            Result.failure(e)
        }
    }

    override suspend fun removeReaction(messageId: Long, emoji: String): Result<Unit> {
        return try {
            val response = reactionApi.removeReaction(RemoveReactionRequest(messageId, emoji))
            if (!response.isSuccess) return Result.failure(Exception(response.message))
            refreshReactionsInRoom(messageId)
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Remove reaction failed: id=$messageId")
            Result.failure(e)
        }
    }

    /** 拉取消息的表情汇总写入本地（空列表存 null，与 toEntity 一致） */
    override suspend fun refreshReactionsInRoom(messageId: Long) {
        try {
            // Failures here are only logged. addReaction and removeReaction therefore report
            // success even when this refresh fails.
            val reactions = reactionApi.getReactionSummary(messageId).getDataOrThrow().reactions
            messageDao.updateReactions(messageId, reactions.takeIf { it.isNotEmpty() }?.let { gson.toJson(it) })
        } catch (e: Exception) {
            AppLogger.e(e, "[MessageRepo] Refresh reactions failed: id=$messageId")
        }
    }

    override suspend fun getLocalMessageById(messageId: Long): Result<Message> {
        return try {
            // A missing row becomes a NoSuchElementException failure, not a null value.
            val entity = messageDao.getById(messageId)
                ?: return Result.failure(NoSuchElementException("Message $messageId not found locally"))
            Result.success(entity.toDomainModel())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Limits for the ACK retries, the gap and catch-up fetch sizes, the catch-up fan-out, forward
     * batching and favorite paging.
     */
    private companion object {
        const val ACK_MAX_ATTEMPTS = 3
        const val ACK_RETRY_DELAY_MS = 1_000L
        const val GAP_FILL_MAX = 100
        const val CATCH_UP_CONVERSATION_LIMIT = 30
        const val CATCH_UP_CONCURRENCY = 4
        const val FORWARD_BATCH_SIZE = 20
        const val FAVORITE_PAGE_SIZE = 20
    }
}
