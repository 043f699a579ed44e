/*
 * Checks the text against the sensitive-word repository before sending. Blocked text is not sent;
 * it is stored locally as a failed message that carries the repository's user message as its tip.
 * Other text is sent with its reply and mention fields. If it matched a word without being
 * blocked, a system tip is added after the send succeeds. When the send fails, handleSendError
 * runs first, and then errorMessage is set.
 */
package app.chat.ui

import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.presentation.chat.ChatViewModel
import logging.AppLogger
import app.guard.AppUtils
import kotlinx.coroutines.flow.update

/**
 * 发送文本消息：先进行敏感词检查，被拦截时插入本地失败消息
 */
internal suspend fun ChatViewModel.sendChatMessageJob(content: String, conversationId: Long, replyToId: Long?, mentionUserIds: List<Long>?, mentionAll: Boolean?) {
        val logger = AppLogger
        // 调用 Repository 进行敏感词检查
        sensitiveWordRepository.ensureCacheLoaded()
        val checkResult = sensitiveWordRepository.checkText(content)
        // This debug log includes the full message text as typed.
        logger.d("[ChatVM] Sensitive word check: input='${content}' match=${checkResult?.word?.word} level=${checkResult?.level} blocked=${checkResult?.isBlocked} cacheSize=${sensitiveWordRepository.cacheSize}")

        // A null result means no word matched. A non-null result that is not blocked means the
        // text matched a tip-only word and is still sent.
        if (checkResult != null && checkResult.isBlocked) {
            // 敏感词拦截 → 插入本地失败消息
            try {
                // Insert the original message as FAILED locally
                messageRepository.insertLocalFailedMessage(
                    conversationId = conversationId,
                    messageType = "text",
                    content = content,
                    tipContent = checkResult.userMessage
                )
                logger.i("[ChatVM] Inserted local FAILED message for sensitive word: level=${checkResult.level}")
            } catch (e: Exception) {
                logger.e(e, "[ChatVM] Failed to insert local FAILED message")
                // If the local insert throws, the same user message is shown as an error instead,
                // so the user still learns why the text was held back.
                _uiState.update { it.copy(errorMessage = checkResult.userMessage) }
            }
            // Both blocked paths return here, so blocked text never reaches sendMessageUseCase.
            return
        }

        // Not blocked (or only a tip): send normally
        val sendResult = sendMessageUseCase(
            conversationId = conversationId,
            messageType = "text",
            content = content,
            quotedMessageId = replyToId,
            atUserIds = mentionUserIds,
            atAll = mentionAll
        )
        sendResult.onSuccess { message ->
            logger.i("[ChatVM] Message sent successfully: ${message.id}")
            // 命中敏感词（仅提示）且发送成功时，插入系统提示
            if (checkResult != null) {
                // The tip is added only on success, so a failed send gets no sensitive-word tip.
                messageRepository.insertSystemTip(conversationId, checkResult.userMessage)
            }
        }.onFailure { error ->
            logger.e(error, "[ChatVM] Failed to send message: ${error::class.java.simpleName} code=${(error as? ApiException)?.code}")
            handleSendError(error)
            _uiState.update { it.copy(errorMessage = AppUtils.userMessage(error)) }
        }
}
