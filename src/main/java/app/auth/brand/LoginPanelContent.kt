/*
 * Draws the agreement consent line on a colored strip when the form is hidden, binding its
 * checkbox to a shared boolean state and forwarding the two link taps to the supplied callbacks.
 */
package app.auth.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// 登录面板内容（带背景色）
class LoginPanelContent(
    private val showForm: Boolean,
    private val rememberMeState: androidx.compose.runtime.MutableState<Boolean>,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val backgroundColor: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When showForm is true, the composable emits nothing.
        if (!showForm) {
                val rememberMeState = rememberMeState
                // Keyed on the state object, so the same setter lambda survives recomposition
                // until a different state is passed in.
                val rememberMeCallback = remember(rememberMeState) { { value: Boolean ->
                    rememberMeState.value = value
                } }
                // Background comes before navigationBarsPadding, so the color also fills the inset
                // area under the navigation bar.
                AgreementText(
                    checked = rememberMeState.value,
                    onAgreementAcceptedChange = rememberMeCallback,
                    onUserAgreementClick = onPrimaryClick,
                    onPrivacyPolicyClick = onSecondaryClick,
                    modifier = Modifier
                        .background(backgroundColor)
                        .navigationBarsPadding()
                        .padding(horizontal = 24.dp, vertical = 18.dp),
                )
            }
    }
}
