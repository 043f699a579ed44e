/*
 * Wraps the login form as a composable function object that takes a composer and a change mask, so
 * the form can be passed wherever a Function2 content lambda is expected.
 */
package app.auth.brand

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import app.auth.AuthUiState
import com.garvira.zone.app.util.DomainManager

/**
 * Holds the UI state, domain state, snackbar host, loading and enabled flags and every action
 * callback, all fixed at construction, so each invocation reuses these same values.
 */
class AuthFormContentLambda(
    val uiState: AuthUiState,
    val domainState: DomainManager.State,
    val snackbarHostState: SnackbarHostState,
    val loading: Boolean,
    val enabled: Boolean,
    val onEmailChange: (String) -> Unit,
    val onBack: () -> Unit,
    val onPhoneChange: (String) -> Unit,
    val onSendCode: () -> Unit,
    val onRegister: (String?, String?) -> Unit,
    val onForgotPassword: () -> Unit,
    val onLogin: () -> Unit,
    val onAgreementToggle: () -> Unit,
    val onNavigateUp: () -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Forwards the stored fields unchanged, by name, to brandLoginContent.
        brandLoginContent(
            uiState = uiState,
            domainState = domainState,
            snackbarHostState = snackbarHostState,
            loading = loading,
            enabled = enabled,
            onEmailChange = onEmailChange,
            onBack = onBack,
            onPhoneChange = onPhoneChange,
            onSendCode = onSendCode,
            onRegister = onRegister,
            onForgotPassword = onForgotPassword,
            onLogin = onLogin,
            onAgreementToggle = onAgreementToggle,
            onNavigateUp = onNavigateUp,
        )
    }

}
