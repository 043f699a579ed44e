package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel

/**
 * 认证 UI 输入回调
 *
 * 处理来自登录 UI 各类输入事件的分发：
 * - [kind]=0：发送重置密码短信验证码
 * - [kind]=2：记住密码，持久化用户偏好并更新 UI 状态
 * - 其他：提交租户代码
 *
 * 通过 [kind] 参数区分不同的输入回调类型。
 */
class AuthInputCallback(
    private val kind: Int,
    private val viewModel: AuthViewModel
) : (Any) -> Unit {
    /**
     * The cast depends on kind: Boolean for 2, String otherwise. A mismatch throws
     * ClassCastException.
     */
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> viewModel.sendSmsCode(p1 as String, "reset_password")
            2 -> {
                // The preference is persisted before the UI state is updated to the same value.
                viewModel.credentialManager.isRememberPassword = p1 as Boolean
                viewModel.uiState.value = viewModel.uiState.value.copy(rememberPassword = p1)
            }
            else -> viewModel.submitTenantCode(p1 as String)
        }
    }
}
