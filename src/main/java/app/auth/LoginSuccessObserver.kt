/*
 * Does nothing unless loginSuccess is set, and it holds no subscription, so it must be invoked
 * again whenever uiState changes.
 */
package app.auth

import androidx.compose.runtime.State
import logging.AppLogger
import com.garvira.zone.app.presentation.auth.AuthViewModel

/**
 * 登录成功观察者
 *
 * 监控登录状态变化，当检测到 [AuthUiState.loginSuccess] 为 true 时：
 * 1. 记录日志
 * 2. 调用回调导航到首页
 * 3. 清理瞬态状态
 */
class LoginSuccessObserver(
    private val onSuccess: () -> Unit,
    private val viewModel: AuthViewModel,
    private val uiState: State<AuthUiState>
) {
    operator fun invoke() {
        if (uiState.value.loginSuccess) {
            AppLogger.i("Login success, navigating to home")
            onSuccess()
            // Runs after onSuccess, so the callback is called before the success state is cleared.
            viewModel.clearTransientState()
        }
    }
}
