/*
 * Turns one group-setting control into a single (Any?) -> Unit callback. The mode decides whether
 * the value is a nickname or a switch; the callback then updates the UI state and forwards the
 * change to GroupViewModel.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.launch

/**
 * 群设置回调：mode 0 保存群昵称，1 全员禁言，2 入群审批，其他为允许私聊。
 */
class GroupSettingsToggleLambda(
    val viewModel: GroupViewModel,
    val groupId: Long,
    val state: MutableState<Boolean>,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if a non-String value reaches mode 0.
                val nickname = value as String
                viewModel.updateMyNickname(groupId, nickname)
                // Resets state to false after the nickname save is dispatched.
                state.value = false
            }
            else -> invoke(value as Boolean)
        }
    }

    fun invoke(enabled: Boolean) {
        when (mode) {
            1 -> {
                // State is set before the view-model call, so the switch flips at once.
                state.value = enabled
                viewModel.setMemberSetting(groupId, "muteAll", enabled)
            }
            2 -> {
                state.value = enabled
                viewModel.setMemberSetting(groupId, "requireApproval", enabled)
            }
            else -> {
                state.value = enabled
                viewModel.setMemberSetting(groupId, "allowPrivateChat", enabled)
            }
        }
    }
}
