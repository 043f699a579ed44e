/*
 * Lays out the registration screen as one scrolling column: spacing, the title, more spacing, then
 * the register form and bottom space. It picks the tenant text the form starts with. It also
 * merges the SMS and captcha loading flags into one busy flag before handing everything to
 * registerForm.
 */
package app.auth.brand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.auth.AuthUiState
import app.common.spacer

internal class RegisterScreenContent(
    private val registerState: AuthUiState,
    private val isLoading: Boolean,
    private val onRegister: () -> Unit,
    private val onFieldChange: (String, String) -> Unit,
    private val formContent: (String, String, String, String, String, String) -> Unit,
    private val onBack: () -> Unit,
    private val showRegisterError: Boolean,
    private val showTerms: Boolean,
    private val defaultHint: String,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        val modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .statusBarsPadding()
        val modifier1 = Modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp)
        // The insets and padding from modifier are applied before the scroll from modifier1, so
        // only the inner content scrolls.
        Column(modifier = modifier.then(modifier1), verticalArrangement = Arrangement.Top) {
            spacer(74, Modifier)
            authTitle()
            spacer(68, Modifier)
            val tenantCode = registerState.tenantCode ?: ""
            // A non-blank tenant code is shown as it is. Otherwise defaultHint appears only when
            // an error or the terms are shown. For example, a blank code with showTerms true gives
            // defaultHint, and a blank code with both flags false gives an empty string.
            val text = when {
                tenantCode.isNotBlank() -> tenantCode
                showRegisterError || showTerms -> defaultHint
                else -> ""
            }
            registerForm(
                text,
                registerState.isLoading,
                registerState.isSendingSms || registerState.isCaptchaLoading,
                registerState.smsCountdown,
                isLoading,
                onRegister,
                onFieldChange,
                formContent,
                onBack,
            )
            Spacer(Modifier.height(32.dp))
        }
    }
}
