/*
 * Maps a two-string UI callback onto one AuthViewModel call, chosen by the kind fixed at
 * construction.
 */
package app.auth

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.launch

/**
 * 认证动作分发器
 *
 * 根据 [kind] 类型，将 UI 层传来的动作参数分发到对应的 ViewModel 处理器：
 * - 提交验证码 ([kind]=0, 2, 3)：上传验证码
 * - 登录 ([kind]=1)：清除待处理动作，取消当前任务并以账号密码发起登录
 * - 默认：发送短信验证码
 */
class AuthActionHandler(
    private val kind: Int,
    private val viewModel: AuthViewModel
) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        when (kind) {
            0, 2, 3 -> viewModel.submitCaptcha(p1, p2)
            1 -> {
                viewModel.pendingAction = null
                val tenantCode = viewModel.resolveTenantCode(viewModel.uiState.value.tenantCode)
                // A null resolved tenant code ends the login branch after only clearing
                // pendingAction.
                if (tenantCode != null) {
                    // The old tenantJob is cancelled before being replaced so it does not run
                    // alongside the new launch.
                    viewModel.tenantJob?.cancel()
                    viewModel.tenantJob = viewModel.viewModelScope.launch {
                        AuthCaptchaSubmitLambda(false, viewModel, tenantCode, p1, p2)
                    }
                }
            }
            else -> viewModel.sendSmsCode(tenantCode = p1, phone = p2)
        }
    }
}
