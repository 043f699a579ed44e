/*
 * Login screen that collects AuthViewModel state and DomainManager's connection state, draws the
 * brand login content, and turns each user event into a LoginAction sent through
 * viewModel.dispatch. Two effects react to state changes: a success flag triggers onLoginSuccess
 * and then resetState, and an error shows a snackbar and then calls resetState. A captcha dialog
 * is layered on top only while the state asks for it and holds a captcha id.
 */
package app.auth

import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.auth.brand.brandLoginContent
import app.guard.UiUtils
import com.garvira.zone.app.presentation.auth.AuthViewModel
import com.garvira.zone.app.util.DomainManager

/**
 * 登录屏幕
 */
@Composable
fun LoginScreen(
    viewModel: AuthViewModel = viewModel(),
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // remember keeps one host across recompositions, so the error effect and brandLoginContent use
    // the same snackbar host.
    val snackbarHostState = remember { SnackbarHostState() }
    val connectionState by DomainManager.connectionState.collectAsState()

    val openCustomerService: () -> Unit = {
        UiUtils.openUrl(context, AppConstants.CUSTOMER_SERVICE_URL)
    }

    // 处理登录成功
    LaunchedEffect(state.loginSuccess) {
        // The effect reruns on every change of loginSuccess; this guard lets only a true value
        // navigate.
        if (state.loginSuccess) {
            onLoginSuccess()
            viewModel.resetState()
        }
    }

    // 处理错误消息
    LaunchedEffect(state.error) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so resetState runs
        // only after the message has been shown.
        state.error?.let { error ->
            snackbarHostState.showSnackbar(error)
            viewModel.resetState()
        }
    }

    // allowTenantSwitch true with tenantLocked false lets the user edit or switch the tenant code
    // here.
    brandLoginContent(
        uiState = state,
        domainState = connectionState,
        snackbarHostState = snackbarHostState,
        allowTenantSwitch = true,  // 企业码可留空（默认 system）
        tenantLocked = false,
        onVerifyTenant = { viewModel.dispatch(LoginAction.VerifyTenant(it)) },
        onSwitchTenant = { viewModel.dispatch(LoginAction.SwitchTenant) },
        onRememberPasswordChanged = { viewModel.dispatch(LoginAction.RememberPassword(it)) },
        onAgreementRequired = { Toast.makeText(context, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show() },
        onLogin = { login, password -> viewModel.dispatch(LoginAction.Login(login, password)) },
        onNavigateToRegister = onNavigateToRegister,
        onNavigateToForgotPassword = onNavigateToForgotPassword,
        onUserAgreementClick = { UiUtils.openUrl(context, AppConstants.TERMS_OF_SERVICE_URL) },
        onPrivacyPolicyClick = { UiUtils.openUrl(context, AppConstants.PRIVACY_POLICY_URL) }
    )

    // 验证码对话框
    val captchaId = state.captchaId
    // captchaId is read into a local val so the null check smart-casts it for the dialog. A
    // missing image falls back to an empty string.
    if (state.showCaptchaDialog && captchaId != null) {
        // Each callback only dispatches a LoginAction, so submit, refresh and dismiss handling
        // stays in the view model.
        CaptchaDialog(
            captchaId = captchaId,
            captchaImage = state.captchaImage ?: "",
            isLoading = state.isCaptchaLoading,
            onSubmit = { id, code ->
                viewModel.dispatch(LoginAction.ConfirmCaptcha(id, code))
            },
            onRefresh = {
                viewModel.dispatch(LoginAction.RefreshCaptcha)
            },
            onDismiss = {
                viewModel.dispatch(LoginAction.DismissCaptchaDialog)
            }
        )
    }
}
