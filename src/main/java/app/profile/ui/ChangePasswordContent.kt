/*
 * Composes the change-password screen inside PIMTheme, giving it a back handler built from the
 * activity.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.theme.PIMTheme
import com.garvira.zone.app.presentation.profile.ChangePasswordActivity

internal class ChangePasswordContent(
    private val activity: ChangePasswordActivity,
) {
    @Composable
    operator fun invoke() {
        PIMTheme {
            // Keying remember on activity keeps one handler across recompositions and rebuilds it
            // only for a different activity.
            val onBack = remember(activity) { ViewModelActionRef(activity, 1) }
            ChangePasswordScreen(onBackClick = onBack)
        }
    }
}
