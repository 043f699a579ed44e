package app.profile.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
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
		// The selector's own screens crop the picture; where this device cannot show them, a
		// picked image file is uploaded as it is.
		if (!canShowPictureSelector()) {
			if (!FeedbackImagePickerCompat.launchSingleImagePicker(context, ProfileImagePicker(viewModel, pickFromCamera)) { error ->
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
				}
			) {
				Toast.makeText(context, "请先安装文件管理器", Toast.LENGTH_SHORT).show()
			}
		} else if (pickFromCamera == 0) {
			PictureSelectorHelper.cropAvatarFromCamera(context, ProfileImagePicker(viewModel, 0))
		} else {
			PictureSelectorHelper.cropAvatarFromGallery(context, ProfileImagePicker(viewModel, 1))
		}
	}

	private fun canShowPictureSelector(): Boolean {
		val selector = Intent(context, PictureSelectorSupporterActivity::class.java)
		return selector.resolveActivity(context.packageManager) != null
	}
}
