package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.delay

/**
 * 短信验证码发送后倒计时器（60 秒）
 *
 * 启动一个 60 秒的倒计时协程，每秒递减 UI 状态中的 [AuthUiState.smsCountdown] 值。
 * 倒计时结束后清除倒计时标记。
 */
class ResendCountdown(private val viewModel: AuthViewModel) {

    /**
     * 执行倒计时操作
     *
     * 每秒递减计数器，直到归零。期间 UI 中重新发送按钮显示剩余秒数。
     * 倒计时结束后更新状态通知 UI。
     */
    suspend operator fun invoke() {
        // The delay comes before each update, so the value shown steps from 59 down to 0 over
        // sixty seconds.
        for (i in 60 downTo 1) {
            delay(1000L)
            viewModel.uiState.value = viewModel.uiState.value.copy(smsCountdown = i - 1)
        }
        // This is reached only if the loop finishes; a cancelled countdown leaves the flag set.
        viewModel.uiState.value = viewModel.uiState.value.copy(smsCountdown = 0)
    }
}
