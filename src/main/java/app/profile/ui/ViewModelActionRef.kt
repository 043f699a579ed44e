/*
 * One callback type serves several screens and picks by variant which dismissal to perform on
 * target. Variants 0, 2 and 5 close a dialog, 1 finishes the activity, and 3, 4 and every other
 * value clear an error. The target must be the type its variant expects, or the cast throws
 * ClassCastException.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.AboutUsViewModel
import com.garvira.zone.app.presentation.profile.ChangePasswordActivity
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update

class ViewModelActionRef(private val target: Any, private val variant: Int) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> { (target as AboutUsViewModel).let { vm -> vm._aboutState.update { it.copy(showUpdateDialog = false) } } }
            1 -> { (target as ChangePasswordActivity).let { it.finish() } }
            2 -> { (target as EditProfileViewModel).let { vm -> vm._state.update { it.copy(showShareContactDialog = false) } } }
            3 -> { (target as NotificationSettingsViewModel).let { vm -> vm._state.update { it.copy(error = null) } } }
            4 -> { (target as PrivacySettingsViewModel).let { vm -> vm._state.update { it.copy(error = null) } } }
            5 -> { (target as UserProfileViewModel).let { vm -> vm._uiState.update { it.copy(showShareContactDialog = false) } } }
            else -> { (target as UserProfileViewModel).let { vm -> vm._uiState.update { it.copy(error = null) } } }
        }
    }
}
