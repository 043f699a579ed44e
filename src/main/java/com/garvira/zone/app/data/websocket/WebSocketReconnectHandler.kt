/*
 * Runs recovery work on the injected coroutine scope once the WebSocket connects. On a first
 * connect it syncs, requesting a first sync only when no last-sync time is stored. On a reconnect
 * it waits a random delay and then runs an incremental sync. In both paths, offline message
 * catch-up runs after the sync whatever its result. Only a successful reconnect sync also fetches
 * conversations, throttled by a timestamp kept in this singleton. Exceptions thrown inside either
 * coroutine are logged and not rethrown.
 */
package com.garvira.zone.app.data.websocket

import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.ISyncRepository
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * WebSocket 重连消息处理器
 *
 * 负责处理 WebSocket 重连后的消息同步和补全逻辑
 */
@Singleton
class WebSocketReconnectHandler @Inject constructor(
    private val syncRepository: ISyncRepository,
    private val conversationRepository: Lazy<IConversationRepository>,
    private val messageRepository: IMessageRepository,
    private val scope: CoroutineScope
) {

    companion object {
        /**
         * 重连抖动最大时长（毫秒）。
         */
        private const val RECONNECT_JITTER_MAX_MS = 5_000L

        /**
         * 重连后会话刷新的最小间隔（毫秒）。
         */
        private const val RECONNECT_CONVERSATION_REFRESH_MIN_INTERVAL_MS = 30_000L
    }

    /**
     * Epoch milliseconds of the last conversation fetch attempt; the initial 0 lets the first
     * check pass.
     */
    private var lastReconnectConversationRefreshAt: Long = 0L

    private suspend fun refreshConversationsAfterReconnect() {
        val now = System.currentTimeMillis()
        // With a refresh at 10,000 ms and a new reconnect at 35,000 ms, the gap is 25,000 ms,
        // which is under 30,000 ms, so the refresh is skipped.
        if (now - lastReconnectConversationRefreshAt < RECONNECT_CONVERSATION_REFRESH_MIN_INTERVAL_MS) {
            AppLogger.d("[WSReconnectHandler] Skip conversation refresh after reconnect due to throttle")
            return
        }

        // Stamped before the fetch, so a failed fetch still starts a new 30-second window.
        lastReconnectConversationRefreshAt = now
        conversationRepository.get()
            .fetchConversations()
            .onSuccess {
                AppLogger.i("[WSReconnectHandler] Conversation refresh completed after reconnect")
            }
            .onFailure { error ->
                AppLogger.e(error, "[WSReconnectHandler] Conversation refresh failed after reconnect")
            }
    }

    /**
     * 首次连接时调用
     *
     * 执行同步（本地没有上次同步时间时传入 true），然后补齐离线消息
     */
    fun onFirstConnected() {
        scope.launch {
            try {
                AppLogger.i("[WSReconnectHandler] First connection, syncing metadata and catching up messages")
                // 本地没有上次同步时间时传入 true
                val isFirstSync = syncRepository.getLastSyncTime() == null
                syncRepository.performSync(isFirstSync)
                    .onSuccess {
                        AppLogger.i("[WSReconnectHandler] First connection sync completed")
                    }
                    .onFailure { error ->
                        AppLogger.e(
                            error,
                            "[WSReconnectHandler] First connection sync failed, continuing with message catch-up"
                        )
                    }

                // 在首次连接 sync 完成后再补齐离线消息。
                messageRepository.catchUpAfterReconnect()
            } catch (e: Exception) {
                AppLogger.e(e, "[WSReconnectHandler] Exception during first connect sync")
            }
        }
    }

    /**
     * 重连时调用
     *
     * 随机抖动后执行同步（performSync(false)），成功时刷新会话，然后补齐离线消息。
     */
    fun onReconnected() {
        scope.launch {
            try {
                // The delay is drawn from the range 0 to 4,999 ms, since the upper bound is
                // exclusive.
                val jitterMs = Random.nextLong(0L, RECONNECT_JITTER_MAX_MS)
                AppLogger.i(
                    "[WSReconnectHandler] WebSocket reconnected, jitter=${jitterMs}ms before sync"
                )
                delay(jitterMs)

                // false requests a non-first sync; only its success path triggers the throttled
                // conversation refresh.
                syncRepository.performSync(false)
                    .onSuccess {
                        AppLogger.i("[WSReconnectHandler] Sync completed after reconnect")
                        refreshConversationsAfterReconnect()
                    }
                    .onFailure { syncError ->
                        AppLogger.e(
                            syncError,
                            "[WSReconnectHandler] Sync failed, continuing with message catch-up"
                        )
                    }

                // Runs even when the sync failed. Only an exception thrown earlier in this block
                // skips it.
                messageRepository.catchUpAfterReconnect()
                AppLogger.i("[WSReconnectHandler] Reconnect handling completed")

            } catch (e: Exception) {
                AppLogger.e(e, "[WSReconnectHandler] Exception during reconnect handling")
            }
        }
    }
}
