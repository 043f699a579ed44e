/*
 * Handles a failed state-flow collection with the (FlowCollector, Throwable) shape that Flow.catch
 * takes, logging the cause and patching a ViewModel's state. The type code picks the target. 0 is
 * ChatViewModel, which gets an info message. 1 is ConversationSettingsViewModel, which stops
 * loading and gets an error. Any other value is RealNameGateViewModel, which stops loading and is
 * marked unverified.
 */
package app.chat.ui

import androidx.lifecycle.ViewModel
import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import com.garvira.zone.app.presentation.main.RealNameGateViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** 状态流收集到错误时记录日志并更新对应 ViewModel 的 UI 状态。 */
class StateErrorObserver(
    private val viewModel: ViewModel,
    private val type: Int
) : suspend (FlowCollector<Nothing>, Throwable) -> Unit {
    /**
     * Nothing is emitted to collector. The viewModel must match its type code, or the cast throws
     * ClassCastException.
     */
    override suspend fun invoke(collector: FlowCollector<Nothing>, cause: Throwable) {
        when (type) {
            0 -> {
                AppLogger.e(cause, "[ChatVM] Failed to observe messages")
                val viewModel = viewModel as ChatViewModel
                viewModel._uiState.update {
                    // A cause without a message puts the text "null" into the message.
                    it.copy(infoMessage = "加载消息失败: ${cause.message}")
                }
            }
            1 -> {
                AppLogger.e(cause, "[SettingsVM] Failed to load conversation")
                val viewModel = viewModel as ConversationSettingsViewModel
                viewModel._uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "加载失败: ${cause.message}"
                    )
                }
            }
            else -> {
                // Unlike the other two branches, this logs at warning level.
                AppLogger.w(cause, "[RealNameGate] observe gate state failed")
                val viewModel = viewModel as RealNameGateViewModel
                // Setting isVerified to false treats a failed observation as not verified.
                viewModel._state.update {
                    it.copy(
                        isLoading = false,
                        isVerified = false
                    )
                }
            }
        }
    }
}
