/*
 * Chooses between two sign-in layouts from one set of screen inputs. With the scroll layout it
 * shows only the tenant-code step and a network status line. Otherwise it shows the full login
 * form with the verified organisation name, the saved credentials and the error flag read from
 * showError.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.auth.AuthUiState
import com.garvira.zone.app.util.DomainManager

internal class LoginScreenContent(
    private val useScrollLayout: Boolean,
    private val formState: AuthUiState,
    private val domainState: DomainManager.State,
    private val onLoginClick: () -> Unit,
    private val onForgotPassword: () -> Unit,
    private val onPrivacyClick: (String, String) -> Unit,
    private val onTermsClick: () -> Unit,
    private val onSubmit: () -> Unit,
    private val isCompact: Boolean,
    private val onInputChange: (String) -> Unit,
    private val showError: MutableState<Boolean>,
    private val onRememberPasswordChanged: (Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        if (useScrollLayout) {
            // Scaffold padding and the status-bar inset come before the scroll, so the scrolled
            // content stays below them. The 28 dp side padding comes after the scroll and
            // therefore moves with the content.
            val modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp)
            Column(modifier = modifier, verticalArrangement = Arrangement.Top) {
                Spacer(Modifier.height(90.dp))
                // A null tenant code is shown as an empty field.
                tenantStep(
                    formState.tenantCode ?: "",
                    formState.isLoading,
                    isCompact,
                    onInputChange,
                )
                networkStatusIndicator(domainState)
                Spacer(Modifier.height(32.dp))
            }
        } else {
            // The verified tenant's name is used when present. Without one, a fixed verifying
            // label is used while loading and a fixed unverified label otherwise.
            val name = formState.verifiedTenant?.name ?: when {
                formState.isLoading -> "正在验证组织"
                else -> "未验证组织"
            }
            // Reading showError.value here makes this composable recompose whenever the error flag
            // changes.
            loginForm(
                name,
                formState.isLoading,
                formState.savedLogin,
                formState.savedPassword,
                showError.value,
                domainState,
                onLoginClick,
                onForgotPassword,
                onPrivacyClick,
                onTermsClick,
                onSubmit,
                Modifier.fillMaxSize().padding(paddingValues),
                formState.rememberPassword,
                onRememberPasswordChanged,
            )
        }
    }
}
