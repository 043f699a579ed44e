/*
 * Keeps the authentication screen's state in one MutableStateFlow and exposes it read-only as
 * state; each update assigns a copy of the current AuthUiState instead of mutating fields. Input
 * checks and simple state resets run inline. Network work is launched in viewModelScope and handed
 * to action objects that are built with this view model. A login or SMS request that needs a
 * captcha is stored in pendingAction. submitCaptcha clears it and then replays it with the
 * captcha, so each stored request runs at most once.
 */
package com.garvira.zone.app.presentation.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthActionHandler
import app.auth.AuthActionJob
import app.auth.AuthDispatchLambda
import app.auth.AuthInputCallback
import app.auth.AuthUiState
import app.auth.FetchCaptchaAction
import app.auth.LoadAccountStateAction
import app.auth.LoginAction
import app.auth.LoginCoroutine
import app.auth.LoginRequest
import app.auth.Marker
import app.auth.RegisterWithCaptchaAction
import app.auth.ResetPasswordAction
import app.auth.SendSmsCodeAction
import app.auth.SmsRequest
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.usecase.auth.GetCaptchaUseCase
import com.garvira.zone.app.domain.usecase.auth.LoginUseCase
import com.garvira.zone.app.domain.usecase.auth.LogoutUseCase
import com.garvira.zone.app.domain.usecase.auth.RegisterUseCase
import com.garvira.zone.app.domain.usecase.auth.ResetPasswordUseCase
import com.garvira.zone.app.domain.usecase.auth.SendSmsCodeUseCase
import com.garvira.zone.app.domain.usecase.auth.VerifyTenantUseCase
import com.garvira.zone.app.util.CredentialManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 认证视图模型
 *
 * 处理租户验证、登录、注册和密码重置。
 * 使用 Kotlin Flow 管理状态。
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    val verifyTenantUseCase: VerifyTenantUseCase,
    val loginUseCase: LoginUseCase,
    val registerUseCase: RegisterUseCase,
    val sendSmsCodeUseCase: SendSmsCodeUseCase,
    val resetPasswordUseCase: ResetPasswordUseCase,
    val getCaptchaUseCase: GetCaptchaUseCase,
    logoutUseCase: LogoutUseCase,
    val credentialManager: CredentialManager
) : ViewModel() {

    /** 认证界面状态 */
    val uiState = kotlinx.coroutines.flow.MutableStateFlow(
        AuthUiState(
            isLoading = false,
            isSendingSms = false,
            verifiedTenant = null,
            tenantCode = null,
            loginSuccess = false,
            smsCodeSent = false,
            smsCountdown = 0,
            error = null,
            showCaptchaDialog = false,
            isCaptchaLoading = false,
            captchaId = null,
            captchaImage = null,
            pendingSmsPhone = null,
            pendingSmsType = "register",
            savedLogin = "",
            savedPassword = "",
            rememberPassword = false,
            resetPasswordSuccess = false
        )
    )
    /**
     * Read-only view of uiState for observers; all writes shown here assign uiState.value.
     */
    public val state: StateFlow<AuthUiState> = uiState.asStateFlow()

    /** 待处理操作的标记 */
    var pendingAction: Marker? = null
    /**
     * Holds the latest submitTenantCode launch so that a new submission can cancel the one still
     * running.
     */
    var tenantJob: Job? = null

    init {
        // Launched once per view model instance in viewModelScope, so it is cancelled if the view
        // model is cleared before it finishes.
        viewModelScope.launch { LoadAccountStateAction(this@AuthViewModel)() }
    }

    /**
     * 验证租户码，成功时保存租户码并更新状态
     */
    suspend fun verifyTenant(tenantCode: String): Boolean {
        // Short-circuits only when the code is both stored and matches the verified tenant;
        // verifying "abc" a second time returns true without setting isLoading or calling the use
        // case.
        if (uiState.value.tenantCode == tenantCode && uiState.value.verifiedTenant?.code == tenantCode) return true
        // isLoading is set before the suspend call, and both callbacks below reset it.
        uiState.value = uiState.value.copy(isLoading = true, error = null)

        fun onSuccess(tenant: Tenant) {
            // The tenant code is persisted only on success, before the state update.
            credentialManager.saveTenantCode(tenantCode)
            uiState.value = uiState.value.copy(isLoading = false, verifiedTenant = tenant, tenantCode = tenantCode)
            AppLogger.i("Tenant verified: ${tenant.name}")
        }

        fun onFailure(e: Throwable) {
            uiState.value = uiState.value.copy(isLoading = false, error = e.toUserMessage())
            AppLogger.e(e, "Verify tenant failed")
        }

        val result = verifyTenantUseCase(tenantCode)
        // fold calls exactly one of the two local functions, and the returned Boolean mirrors the
        // Result so callers can branch without reading state.
        result.fold(onSuccess = ::onSuccess, onFailure = ::onFailure)
        return result.isSuccess
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     * @param type 验证码类型
     * @param tenantCode 租户码
     */
    fun sendSmsCode(phone: String, type: String = "register", tenantCode: String? = null) {
        // An invalid number writes an error and returns before pendingAction is touched or
        // anything is launched.
        if (!isValidPhone(phone)) {
            uiState.value = uiState.value.copy(error = "请输入11位手机号")
            return
        }

        // 清除待处理操作
            pendingAction = null
            // Clearing pendingAction first means an earlier stored login or SMS request cannot be
            // replayed by a later submitCaptcha.
            viewModelScope.launch { RegisterWithCaptchaAction(type, this@AuthViewModel, tenantCode, phone)() }

    }

    fun Throwable.toUserMessage(): String {
        // ApiException already carries a message meant for the user.
        if (this is ApiException) return userMessage
        // 网络错误
        if (this is ConnectException || this is java.net.UnknownHostException) {
            return "网络异常，请稍后重试"
        }
        if (this is java.net.SocketTimeoutException) return "连接超时，请稍后重试"
        // A plain IOException maps to the network message only if its text contains lowercase
        // "connect"; IOException("connect failed") gives the network message, while
        // IOException("reset") falls through and returns "reset".
        if (this is IOException && message?.contains("connect") == true) {
            return "网络异常，请稍后重试"
        }
        // Used only when the throwable has no message.
        return message ?: "未知错误"
    }

    fun isValidPhone(phone: String): Boolean {
        // Char.isDigit accepts any Unicode decimal digit, so full-width digits also pass this
        // check.
        return phone.length == 11 && phone.all { it.isDigit() }
    }

    /**
     * 清除错误
     */
    fun clearError() {
        uiState.value = uiState.value.copy(error = null)
    }

    /**
     * 登录页操作分发：各操作交给对应的处理类。
     */
    fun dispatch(action: LoginAction) {
        // Each branch builds a fresh handler around this view model and invokes it immediately
        // with the action's fields.
        when (action) {
            is LoginAction.VerifyTenant -> AuthInputCallback(1, this).invoke(action.tenantCode)
            LoginAction.SwitchTenant -> AuthDispatchLambda(this, 4).invoke()
            is LoginAction.RememberPassword -> AuthInputCallback(2, this).invoke(action.remember)
            is LoginAction.Login -> AuthActionHandler(1, this).invoke(action.login, action.password)
            is LoginAction.ConfirmCaptcha -> AuthActionHandler(0, this).invoke(action.captchaId, action.captchaCode)
            LoginAction.RefreshCaptcha -> AuthDispatchLambda(this, 0).invoke()
            LoginAction.DismissCaptchaDialog -> AuthDispatchLambda(this, 1).invoke()
        }
    }

    /**
     * 清除一次性结果（登录/注册成功标记与错误），返回本页时不再重复处理
     */
    fun resetState() {
        // Only loginSuccess and error are cleared; resetPasswordSuccess and smsCodeSent keep their
        // values.
        uiState.value = uiState.value.copy(loginSuccess = false, error = null)
    }

    /**
     * 通过短信验证码重置密码（租户码取当前已验证的租户码，空时用默认值）
     */
    fun resetPassword(phone: String, smsCode: String, newPassword: String, confirmPassword: String) {
        // The mismatch check runs before tenant resolution, so this error is the one shown when
        // both would fail.
        if (newPassword != confirmPassword) {
            uiState.value = uiState.value.copy(error = "两次输入密码不一致")
            return
        }
        // resolveTenantCode has already written an error when it returns null, so this only
        // returns.
        val code = resolveTenantCode(uiState.value.tenantCode) ?: return
        viewModelScope.launch { ResetPasswordAction(this@AuthViewModel, code, phone, smsCode, newPassword)() }
    }

    /** 加载验证码 */
    fun loadCaptcha() {
        viewModelScope.launch { FetchCaptchaAction(this@AuthViewModel)() }
    }

    /** 切换到注册模式 */
    fun switchToRegister() {
        // With pendingAction cleared, a captcha submitted afterwards takes the null branch of
        // submitCaptcha.
        pendingAction = null
        uiState.value = uiState.value.copy(
            pendingSmsType = "register",
            showCaptchaDialog = false,
            captchaId = null,
            captchaImage = null
        )
    }

    /**
     * 清除短暂的 UI 状态
     */
    fun clearTransientState() {
        uiState.value = uiState.value.copy(isSendingSms = false)
    }

    /**
     * 解析租户码：用户输入优先，否则使用默认值；均为空时写入错误并返回 null
     */
    fun resolveTenantCode(tenantCode: String?): String? {
        // Trims the input and falls back to "system" when it is blank: null becomes "" and then
        // "system", and "  acme " becomes "acme".
        return tenantCode?.trim().orEmpty().ifBlank { "system".trim().ifBlank { null } }
            ?: run {
                uiState.value = uiState.value.copy(error = "默认企业码未配置")
                null
            }
    }

    /**
     * 提交租户码并进入应用
     * @param tenantCode 租户码，空值或纯空格自动使用默认 "system"
     */
    fun submitTenantCode(tenantCode: String) {
        val code = resolveTenantCode(tenantCode) ?: return

        // Cancelling first lets only the latest submission run to completion.
        tenantJob?.cancel()
        tenantJob = viewModelScope.launch { AuthActionJob(this@AuthViewModel, code)() }
    }

    /**
     * 提交验证码
     * 根据操作类型调用对应的接口
     */
    fun submitCaptcha(captchaId: String, captchaCode: String) {
        // pendingAction is read into a local val so the smart cast holds and the branch sees the
        // value before it is cleared.
        when (val action = pendingAction) {
            is LoginRequest -> {
                // 登录操作
                    pendingAction = null
                    // The dialog and the old captcha are cleared before the retry, so the stale
                    // image is not shown while the login runs.
                    uiState.value = uiState.value.copy(
                        error = null,
                        isCaptchaLoading = false,
                        showCaptchaDialog = false,
                        captchaImage = null,
                        captchaId = null
                    )
                    viewModelScope.launch {
                        LoginCoroutine(
                            this@AuthViewModel,
                            action.tenantCode,
                            action.login,
                            action.password,
                            captchaId = captchaId,
                            captchaCode = captchaCode
                        )()
                    }
            }
            is SmsRequest -> {
                // 短信发送操作
                    pendingAction = null
                    // The original SmsRequest is passed along with the captcha so the action can
                    // resend the stored phone and type.
                    viewModelScope.launch { SendSmsCodeAction(this@AuthViewModel, action, captchaId, captchaCode)() }
            }
            null -> {
                // With no stored request, the submission cannot be matched, so the dialog closes,
                // the SMS type resets to "register" and an expiry message is shown.
                uiState.value = uiState.value.copy(
                    pendingSmsType = "register",
                    showCaptchaDialog = false,
                    captchaId = null,
                    captchaImage = null,
                    isCaptchaLoading = false,
                    error = "验证码已失效，请重新获取"
                )
            }
        }
    }
}
