/*
 * Wraps the repository's send operations for a single message. It offers a direct send, plus a
 * two-step path: first insert a pending message under a caller-chosen tempId, then send it with
 * that same tempId. Each method passes its arguments through unchanged and in order, with no
 * validation here.
 */
package com.garvira.zone.app.domain.usecase.message

import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.repository.IMessageRepository
import javax.inject.Inject

class SendMessageUseCase @Inject constructor(
    private val messageRepository: IMessageRepository,
) {

    /**
     * The direct send is the only method that takes quotedMessageId, atUserIds and atAll; the
     * tempId path cannot carry them.
     */
    suspend operator fun invoke(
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
    ): Result<Message> {
        return messageRepository.sendMessage(
            conversationId, messageType, content, fileUrl, fileName,
            fileSize, duration, quotedMessageId, atUserIds, atAll, width, height,
        )
    }

    /**
     * Inserts a pending message and returns the inserted Message.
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
    ): Message {
        // Returns the inserted Message itself, not wrapped in a Result.
        return messageRepository.insertPendingMessage(
            tempId, conversationId, messageType, content, fileUrl, fileName,
            fileSize, duration, width, height,
        )
    }

    /**
     * Sends a previously inserted pending message identified by tempId.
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
    ): Result<Message> {
        // Pass the tempId used for insertPendingMessage, because the pending message is identified
        // by it. The arguments are positional, so their order must match the repository's
        // parameters.
        return messageRepository.sendWithTempId(
            tempId, conversationId, messageType, content, fileUrl, fileName,
            fileSize, duration, width, height,
        )
    }

}
