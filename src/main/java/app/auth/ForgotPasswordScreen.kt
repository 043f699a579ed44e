/*
 * Connects AuthViewModel's state to the brand forgot-password content. It collects the state,
 * shows each error in a snackbar, goes back after a successful reset, and overlays the captcha
 * dialog while the state asks for one. Callbacks are remembered with the view model as key, so the
 * same objects survive recomposition.
 */
package app.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import app.auth.brand.BrandForgotPasswordContent
import com.garvira.zone.app.presentation.auth.AuthViewModel

/**
 * 忘记密码屏幕：手机号 + 短信验证码（先过图形验证码）重置密码，成功后返回登录页。
 */
@Composable
fun ForgotPasswordScreen(
    viewModel: AuthViewModel = hiltViewModel(),
    onBackClick: () -> Unit
) {
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // 重置成功后回到登录页
    LaunchedEffect(state.resetPasswordSuccess) {
        // The effect runs on first composition and on every change of the flag, and it acts only
        // on true.
        if (state.resetPasswordSuccess) onBackClick()
    }

    // showSnackbar suspends until the snackbar is dismissed, so the error is cleared only then.
    LaunchedEffect(state.error) {
        state.error?.let { error ->
            snackbarHostState.showSnackbar(error)
            viewModel.clearError()
        }
    }

    BrandForgotPasswordContent(
        uiState = state,
        snackbarHostState = snackbarHostState,
        onBackClick = onBackClick,
        onRequestCaptcha = remember(viewModel) { AuthInputCallback(0, viewModel) },
        onResetPassword = { phone, smsCode, newPassword, confirmPassword ->
            viewModel.resetPassword(phone, smsCode, newPassword, confirmPassword)
        }
    )

    // The id is copied into a local so the null check can smart-cast it. A property read through
    // the delegated state cannot be smart-cast.
    val captchaId = state.captchaId
    // The dialog needs both the flag and an id. A missing image is passed as an empty string,
    // which decodeCaptchaImage turns into null.
    if (state.showCaptchaDialog && captchaId != null) {
        CaptchaDialog(
            captchaId = captchaId,
            captchaImage = state.captchaImage ?: "",
            isLoading = state.isCaptchaLoading,
            onSubmit = remember(viewModel) { AuthActionHandler(2, viewModel) },
            onRefresh = remember(viewModel) { AuthDispatchLambda(viewModel, 2) },
            onDismiss = remember(viewModel) { AuthDispatchLambda(viewModel, 3) }
        )
    }
}
