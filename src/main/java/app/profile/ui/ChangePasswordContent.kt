package app.profile.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.theme.PimTheme
import com.garvira.zone.app.presentation.profile.ChangePasswordActivity

private class ChangePasswordContent(
    private val activity: ChangePasswordActivity,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        PimTheme.pimTheme {
            // Keyed on activity, the same callback object survives recompositions and is rebuilt
            // only when activity changes.
            val onBack = remember(activity) { ViewModelActionRef(activity, 1) }
            ChangePasswordScreen(onBack = onBack)
        }
    }
}
