package app.profile.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.util.PictureSelectorHelper

internal class AvatarPickerAction(
	private val context: Context,
	private val showLoading: MutableState<Boolean>,
	private val viewModel: EditProfileViewModel,
	private val pickFromCamera: Int,
) : () -> Unit {
	override fun invoke() {
		// The loading flag is cleared before the picker opens.
		showLoading.value = false
		// Zero opens the camera; every other value opens the gallery. The picker gets 0 or 1 to
		// match.
		if (pickFromCamera == 0) {
			PictureSelectorHelper.cropAvatarFromCamera(context, ProfileImagePicker(viewModel, 0))
		} else {
			PictureSelectorHelper.cropAvatarFromGallery(context, ProfileImagePicker(viewModel, 1))
		}
	}
}
