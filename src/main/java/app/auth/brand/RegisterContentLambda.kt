/*
 * Wraps a call to RegisterAgreementText, so the captured enabled flag and three callbacks can be
 * passed around as a parameterless composable.
 */
package app.auth.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class RegisterContentLambda(
    private val enabled: Boolean,
    private val onFieldChange: (String) -> Unit,
    private val onRegisterClick: () -> Unit,
    private val onSecondaryClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Modifier order matters: the transparent background comes first, then the navigation-bar
        // insets, and the 24 dp horizontal and 18 dp vertical padding sits inside those insets
        // rather than under the system bar.
        RegisterAgreementText(
            modifier = Modifier
                .background(Color.Transparent)
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 18.dp),
            onRegisterClick = onRegisterClick,
            onSecondaryClick = onSecondaryClick,
            onFieldChange = onFieldChange,
            enabled = enabled
        )
    }
}
