package app.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.auth.brand.brandLoginContent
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
    // Collected state recomposes the screen on every change. Both effects below are keyed on
    // individual fields of this state.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Connection state comes from the shared DomainManager, not the view model.
    val connectionState by DomainManager.connectionState.collectAsState()

    val openCustomerService: () -> Unit = {
        context.openUrl(AppConstants.CUSTOMER_SERVICE_URL)
    }

    // 处理登录成功
    LaunchedEffect(state.loginSuccess) {
        // The effect also runs on first composition when the flag is false. resetState afterwards
        // keeps a later return to this screen from navigating again.
        if (state.loginSuccess) {
            onLoginSuccess()
            viewModel.resetState()
        }
    }

    // 处理错误消息
    LaunchedEffect(state.error) {
        // showSnackbar suspends until the snackbar is dismissed, so the error is cleared only
        // then. If the error changes earlier, this effect restarts and that reset is skipped.
        state.error?.let { error ->
            snackbarHostState.showSnackbar(error)
            viewModel.resetState()
        }
    }

    brandLoginContent(
        state = state,
        connectionState = connectionState,
        snackbarHostState = snackbarHostState,
        showUsageTerms = true,  // 显示服务条款
        showWelcomeSubtitle = false,  // 不显示欢迎副标题
        onUsernameChange = { viewModel.dispatch(LoginAction.UpdateUsername(it)) },
        onLoginClick = { viewModel.dispatch(LoginAction.Login) },
        onPasswordChange = { viewModel.dispatch(LoginAction.UpdatePassword(it)) },
        onCustomerServiceClick = openCustomerService,
        onLuckeJunChange = { captchaId, code -> viewModel.dispatch(LoginAction.UpdateCaptchaCode(captchaId, code)) },
        onRegisterClick = onNavigateToRegister,
        onForgotPasswordClick = onNavigateToForgotPassword,
        onOpenTermsOfService = { context.openUrl(AppConstants.TERMS_OF_SERVICE_URL) },
        onOpenPrivacyPolicy = { context.openUrl(AppConstants.PRIVACY_POLICY_URL) }
    )

    // 验证码对话框
    val captchaId = state.captchaId
    // The local copy of captchaId allows the non-null check to carry into the call. A missing
    // image is passed as an empty string.
    if (state.showCaptchaDialog && captchaId != null) {
        CaptchaDialog(
            captchaId = captchaId,
            captchaImage = state.captchaImage ?: "",
            isCaptchaLoading = state.isCaptchaLoading,
            onConfirm = { id, code ->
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
