/*
 * Acts as one callback that runs one of three settings actions, chosen by the action code. Every
 * branch first sets dialogState to false, which closes the dialog.
 */
package app.profile.ui

import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.presentation.profile.SettingsViewModel

import kotlinx.coroutines.launch

class SettingsActions(
    val viewModel: SettingsViewModel,
    val dialogState: androidx.compose.runtime.MutableState<Boolean>,
    val action: Int
) : Function0<Unit> {

    /**
     * Action 0 clears the cache and action 1 deactivates. Any other value, such as 2 or -1, turns
     * off realtime foreground messages.
     */
    override fun invoke() = when (action) {
        0 -> {
            // 关闭弹窗后启动后台任务
            dialogState.value = false
            viewModel.viewModelScope.launch(
                block = ClearCacheAction(viewModel, UnitLambda3.onClearCacheDone)
            )
            Unit
        }
        1 -> {
            dialogState.value = false
            // 先置入停用中状态并清空错误，再启动后台任务
            val uiState = viewModel.uiState
            // This compare-and-set loop retries until it succeeds, so concurrent uiState edits are
            // kept. isDeactivating is set before the task launches, so the flag is already on when
            // the task starts.
            do {
                val current = uiState.value
            } while (!uiState.compareAndSet(current, current.copy(isDeactivating = true, error = null)))
            viewModel.viewModelScope.launch(
                block = ClearAllChatsAction(viewModel, UnitLambda3.onDeactivateDone)
            )
            Unit
        }
        else -> {
            // 关闭实时消息前台模式
            dialogState.value = false
            viewModel.webSocketManager.setRealtimeMessageForegroundEnabled(false)
            Unit
        }
    }
}
