/*
 * Chooses a profile screen by variant: 0 shows EditProfileScreen, and any other value shows
 * MyQrCodeScreen, with the same callback and view model.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.presentation.profile.EditProfileViewModel

@Composable
fun EditProfileContent2(onBack: () -> Unit, viewModel: EditProfileViewModel, variant: Int) {
    when (variant) {
        0 -> EditProfileScreen(onBack, viewModel = viewModel)
        else -> MyQrCodeScreen(onBack, viewModel)
    }
}
