/*
 * Sends a favorited item as a chat message. Text is first scanned for sensitive words, and a
 * blocked match is kept only as a local failed message. Everything else goes through
 * sendMessageUseCase, with failures passed to handleSendError and shown in _uiState.
 * SendFavoriteCoroutine wraps the call as a suspend block taking a CoroutineScope.
 */
package app.chat.ui

import app.guard.AppUtils
import logging.AppLogger
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.domain.model.SensitiveWordMatch
import com.garvira.zone.app.presentation.chat.ChatViewModel
import favorites.FavoriteSendPayload
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

suspend fun ChatViewModel.sendFavoriteCoroutine(
    type: String,
    content: String,
    messageId: Long,
    thumbnailUrl: String?,
    fileName: String?,
    fileSize: Long?,
    replyTo: Int?
) {
    // 文本收藏发送前做敏感词校验
    val scanResult: SensitiveWordMatch? = if (type == "text") {
        // The cache is loaded before checkText so the scan does not run against an unloaded cache;
        // non-text types skip scanning and get a null result.
        sensitiveWordRepository.ensureCacheLoaded()
        sensitiveWordRepository.checkText(content)
    } else {
        null
    }

    if (scanResult != null && scanResult.isBlocked) {
        // 被拦截：不发到服务器，只在本地插入一条发送失败的消息
        try {
            // If this insert throws, the block notice goes to errorMessage instead; either way the
            // function returns without calling sendMessageUseCase.
            messageRepository.insertLocalFailedMessage(messageId, "text", content, scanResult.userMessage)
        } catch (e: Exception) {
            AppLogger.e(e, "[ChatVM] Failed to insert local FAILED message for favorite text")
            _uiState.update { it.copy(errorMessage = scanResult.userMessage) }
        }
        return
    }

    sendMessageUseCase(
        messageId,
        type,
        content,
        thumbnailUrl,
        fileName,
        fileSize,
        replyTo
    ).fold(
        onSuccess = { message ->
            AppLogger.i("[ChatVM] Favorite sent successfully: ${message.id}")
            // 命中但未拦截的敏感词：发送成功后补一条系统提示
            if (scanResult != null) {
                // A non-null result here means a match that was not blocked, because blocked
                // matches returned above.
                messageRepository.insertSystemTip(messageId, scanResult.userMessage)
            }
        },
        onFailure = { error ->
            AppLogger.e(error, "[ChatVM] Failed to send favorite: ${error.javaClass.simpleName} code=${(error as? ApiException)?.code}")
            handleSendError(error)
            _uiState.update { it.copy(errorMessage = AppUtils.userMessage(error)) }
        }
    )
}

/**
 * Coroutine body of a favorite sent to an open conversation (ConversationActionLambda builds it):
 * [conversationId] gets a [type] message with [content], the media's [fileUrl], [fileName] and
 * [duration], and the file size the favorite carries.
 */
class SendFavoriteCoroutine(
    private val type: String,
    private val viewModel: ChatViewModel,
    private val content: String,
    private val conversationId: Long,
    private val fileUrl: String?,
    private val fileName: String?,
    private val payload: FavoriteSendPayload,
    private val duration: Int?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Forwards the fields positionally, with the payload's fileSize as the size argument.
        viewModel.sendFavoriteCoroutine(type, content, conversationId, fileUrl, fileName, payload.fileSize, duration)
    }
}
