package app.profile.ui

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Kinds 0 and 1 receive a picked image Uri, any other kind receives a Long value.
internal class ProfileImagePicker(val viewModel: EditProfileViewModel, val kind: Int) : (Any) -> kotlin.Unit {
    override fun invoke(value: Any) {
        when (kind) {
            // Any other argument type for kinds 0 and 1 throws ClassCastException.
            0, 1 -> onImagePicked(value as Uri)
            else -> {
                // Number accepts both Int and Long date values.
                val dateMillis = (value as Number).toLong()
                // The picker closes before the save launches (its caller hides it), so it hides even
                // if saving fails.
                viewModel.viewModelScope.launch {
                    SaveSelectedDateCoroutine(viewModel, dateMillis)
                }
            }
        }
    }

    fun onImagePicked(uri: Uri) {
        val uriString = uri.toString()
        viewModel.viewModelScope.launch {
            UploadAvatarCoroutine(viewModel, uriString).upload()
        }
    }
}
