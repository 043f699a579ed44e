/*
 * A function object that starts registration. It clears any pending action, resolves the tenant
 * code, and launches a RegisterAction in the view model's scope.
 */
package app.auth

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.auth.AuthViewModel
import kotlinx.coroutines.launch

/**
 * 注册提交：参数顺序同 RegisterForm.submit（租户码、手机号、密码、短信验证码、邀请码、是否同意协议）。
 */
class RegisterSubmitHandler(private val viewModel: AuthViewModel) : (String, String, String, String, String, Boolean) -> Unit {
    override fun invoke(tenantCode: String, phone: String, password: String, smsCode: String, inviteCode: String, agreementAccepted: Boolean) {
        viewModel.pendingAction = null
        // A null resolved tenant code ends the submit without launching anything, after the
        // pending action is already cleared.
        val code = viewModel.resolveTenantCode(tenantCode) ?: return
        viewModel.viewModelScope.launch { RegisterAction(viewModel, false, code, phone, password, smsCode, inviteCode).run() }
    }
}
