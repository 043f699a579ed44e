/*
 * Waits a short fixed delay, then suspends until the domain connection state settles on something
 * other than CONNECTING, logs a warning when it is not CONNECTED, and starts the view model's sync
 * monitoring either way.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import logging.AppLogger
import com.garvira.zone.app.util.DomainManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal class ConnectWebSocketJob(
    private val viewModel: ConversationViewModel
) {

    suspend fun run() {
        delay(300L)
        // 等待域名连接状态确定
        val domainState = DomainManager.connectionState
            .first { it != DomainManager.State.CONNECTING }
        if (domainState != DomainManager.State.CONNECTED) {
            AppLogger.w("[ConversationVM] Domain not connected, waiting for recovery before WS connect")
        }

        viewModel.syncCoordinator.startMonitoring()

    }
}
