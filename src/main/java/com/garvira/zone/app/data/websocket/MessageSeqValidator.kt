/*
 * Puts incoming conversation messages in order by comparing each seq with the last seq stored
 * through the DAO. validateSeq runs under a shared mutex. The next seq is delivered at once, an
 * equal or older seq is reported as a duplicate, and a higher seq is buffered per conversation
 * while a background coroutine fetches history. The fetched range is merged with the buffer,
 * sorted, and delivered under the same mutex, and the buffer is then dropped.
 */
package com.garvira.zone.app.data.websocket

import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.dto.response.MessageDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessageSeqValidator @Inject constructor(
    private val messageDao: MessageDao,
    private val messageApi: MessageApi,
    private val scope: CoroutineScope
) {

    /**
     * Conversation ids whose history fetch is running. An id is added before the coroutine
     * launches and removed in its finally block under processMutex.
     */
    private val gapFetchInProgress = mutableSetOf<Long>()

    /**
     * Messages that arrived ahead of a gap, held per conversation until the fetch for that
     * conversation delivers them.
     */
    private val pendingMessages = mutableMapOf<Long, MutableList<MessageDto>>()

    /**
     * Makes seq checks and gap delivery take turns, so lastSeq is read and the callbacks run one
     * at a time.
     */
    private val processMutex = Mutex()

    fun clear() {
        gapFetchInProgress.clear()
        pendingMessages.clear()
    }

    suspend fun validateSeq(
        conversationId: Long,
        seq: Long,
        messageData: MessageDto,
        onContinuous: suspend (MessageDto) -> Unit,
        onGapDetected: (Long, Long) -> Unit = { _, _ -> },
        onDuplicate: (Long) -> Unit = {}
    ) {
        processMutex.withLock {
            try {
                // Example with lastSeq 10: seq 11 is continuous, seq 14 is a gap, and seq 10 or
                // lower counts as a duplicate.
                val lastSeq = messageDao.getLastSeq(conversationId)

                when {
                    seq == lastSeq + 1 -> {
                        AppLogger.d("[SeqValidator] Continuous message: conv=$conversationId seq=$seq")
                        onContinuous(messageData)
                    }
                    seq > lastSeq + 1 -> {
                        AppLogger.w("[SeqValidator] Gap detected: conv=$conversationId lastSeq=$lastSeq receivedSeq=$seq")
                        onGapDetected(lastSeq, seq)
                        
                        // Buffer the out-of-order message until the gap has been filled
                        pendingMessages.getOrPut(conversationId) { mutableListOf() }.add(messageData)
                        
                        // fillGap only launches work and returns, so the mutex is released before
                        // the fetch runs.
                        fillGap(conversationId, lastSeq, seq, onContinuous)
                    }
                    else -> {
                        AppLogger.d("[SeqValidator] Duplicate or old message: conv=$conversationId seq=$seq lastSeq=$lastSeq")
                        onDuplicate(seq)
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the DAO or the callbacks are logged and swallowed and never
                // reach the caller.
                AppLogger.e(e, "[SeqValidator] Failed to validate seq: conv=$conversationId seq=$seq")
            }
        }
    }

    // Fetches the missing range from the server and delivers it together with the buffered messages in seq order
    private fun fillGap(
        conversationId: Long,
        lastSeq: Long,
        receivedSeq: Long,
        onContinuous: suspend (MessageDto) -> Unit
    ) {
        // A further gap in the same conversation during a fetch only adds to the buffer.
        if (gapFetchInProgress.contains(conversationId)) {
            AppLogger.d("[SeqValidator] Gap fetch already in progress: conv=$conversationId")
            return
        }
        gapFetchInProgress.add(conversationId)

        scope.launch(Dispatchers.IO) {
            try {
                // For lastSeq 10 and receivedSeq 14 this asks for 104 items.
                val limit = (receivedSeq - lastSeq + 100).toInt()

                val response = messageApi.getHistory(
                    conversationId,
                    receivedSeq + 1,
                    limit
                )

                if (response.code == 0 && response.data != null) {
                    // In that example only seq 11 through 14 are kept, and history items outside
                    // that range are dropped.
                    val messages = response.data.items
                        .filter { it.seq in (lastSeq + 1)..receivedSeq }
                        .sortedBy { it.seq }

                    // Takes the mutex again so delivery cannot interleave with validateSeq
                    // handling newer messages.
                    processMutex.withLock {
                        val pending = pendingMessages[conversationId] ?: emptyList()

                        val allMessages = (messages + pending).sortedBy { it.seq }

                        for (msg in allMessages) {
                            onContinuous(msg)
                        }

                        // The buffer is removed only on this success path. On an error code or an
                        // exception it stays.
                        pendingMessages.remove(conversationId)

                        AppLogger.i("[SeqValidator] Gap filled: conv=$conversationId gapSize=${messages.size} pendingSize=${pending.size}")
                    }
                } else {
                    AppLogger.e("[SeqValidator] Gap fill failed: conv=$conversationId code=${response.code} msg=${response.message}")
                }
            } catch (e: Exception) {
                AppLogger.e(e, "[SeqValidator] Gap fill exception: conv=$conversationId")
            } finally {
                // Runs on success, failure and exception alike, so a later gap can start a new
                // fetch.
                processMutex.withLock {
                    gapFetchInProgress.remove(conversationId)
                }
            }
        }
    }
}
