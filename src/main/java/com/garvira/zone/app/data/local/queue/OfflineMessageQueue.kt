package com.garvira.zone.app.data.local.queue

import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.domain.model.MessageStatus
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Manages offline message queuing and retry logic.
 * 
 * Features:
 * - Observes failed messages from database
 * - Triggers retry when network becomes available
 * - Allows manual retry of failed messages
 * - Deletes failed messages
 */
@Singleton
class OfflineMessageQueue @Inject constructor(
    private val messageDao: MessageDao,
    private val scope: CoroutineScope
) {
    /** Flow of message IDs that should be retried. */
    private val _retryEvents = MutableSharedFlow<Long>()
    /**
     * No replay or buffer, so a retry event emitted while nothing collects is dropped; the row
     * still stays PENDING. emit also suspends until every current collector takes the event.
     */
    val retryEvents: SharedFlow<Long> = _retryEvents.asSharedFlow()
    
    /**
     * Get all failed messages.
     * 
     * @return List of failed messages
     */
    suspend fun getFailedMessages(): List<MessageEntity> {
        return messageDao.getMessagesByStatus(MessageStatus.FAILED)
    }
    
    /**
     * Observe failed messages.
     * 
     * @return Flow of failed messages
     */
    fun observeFailedMessages(): Flow<List<MessageEntity>> {
        // The map only logs and passes the list through unchanged.
        return messageDao.observeMessagesByStatus(MessageStatus.FAILED).map { messages ->
            Timber.d("[OfflineQueue] Observing ${messages.size} failed messages")
            messages
        }
    }
    
    /**
     * Retry all failed messages.
     * Call this when network becomes available.
     */
    suspend fun retryAllFailed() {
        // Errors are only logged, so the caller cannot tell whether any retry happened.
        try {
            val failedMessages = getFailedMessages()
            
            // Messages with seq == -1 are blocked locally and are not retried
            val retryableMessages = failedMessages.filter { it.seq != -1L }
            
            // Example: 5 failed, 2 with seq -1 logs "Retrying 3/5 ... (2 blocked locally)".
            Timber.i("[OfflineQueue] Retrying ${retryableMessages.size}/${failedMessages.size} failed messages (${failedMessages.size - retryableMessages.size} blocked locally)")
            
            // Runs one message at a time. Each retryMessage logs and swallows its own errors, so
            // one failure does not stop the rest.
            retryableMessages.forEach { message ->
                retryMessage(message.id)
            }
        } catch (e: Exception) {
            Timber.e(e, "[OfflineQueue] Failed to retry all messages")
        }
    }
    
    /**
     * Retry a specific failed message.
     * 
     * @param messageId ID of the message to retry
     */
    suspend fun retryMessage(messageId: Long) {
        try {
            Timber.i("[OfflineQueue] Retrying message: id=$messageId")
            
            // Reset status to PENDING
            messageDao.updateStatus(messageId, MessageStatus.PENDING)
            
            // Emit retry event
            _retryEvents.emit(messageId)
        } catch (e: Exception) {
            Timber.e(e, "[OfflineQueue] Failed to retry message: id=$messageId")
        }
    }
    
    /**
     * Delete a failed message permanently.
     * 
     * @param messageId ID of the message to delete
     */
    suspend fun deleteFailedMessage(messageId: Long) {
        try {
            Timber.i("[OfflineQueue] Deleting failed message: id=$messageId")
            // No status check is made here; the row is removed by id alone.
            messageDao.deleteById(messageId)
        } catch (e: Exception) {
            Timber.e(e, "[OfflineQueue] Failed to delete message: id=$messageId")
        }
    }
    
    /**
     * Delete all failed messages.
     */
    suspend fun clearAllFailed() {
        try {
            val failedMessages = getFailedMessages()
            Timber.i("[OfflineQueue] Clearing ${failedMessages.size} failed messages")
            
            // Unlike retryAllFailed, this also deletes messages with seq -1. An exception stops
            // the loop, and rows already deleted stay deleted.
            failedMessages.forEach { message ->
                messageDao.deleteById(message.id)
            }
        } catch (e: Exception) {
            Timber.e(e, "[OfflineQueue] Failed to clear all messages")
        }
    }
    
    /**
     * Called when network connectivity is restored.
     * Automatically retries failed messages if auto-retry is enabled.
     * 
     * - Retrieves all failed messages
     * - Retries each failed message sequentially
     * 
     * @param autoRetryEnabled If true, automatically retry failed messages
     */
    fun onNetworkAvailable(autoRetryEnabled: Boolean = true) {

        if (autoRetryEnabled) {
            // Runs without waiting, so this returns before the retry finishes. Calls made close
            // together can overlap and retry the same messages twice.
            scope.launch {
                Timber.i("[OfflineQueue] Network available, auto-retrying failed messages")
                retryAllFailed()
            }
        } else {
            Timber.d("[OfflineQueue] Auto-retry disabled, skipping")
        }
    }
    
    companion object {
        /** Maximum number of retry attempts before giving up. */
        private const val MAX_RETRY_COUNT = 3
    }
}
