/*
 * Serves as a single-argument callback that one edit dialog can share across four profile fields.
 * The constructor's branch picks the field, and invoke casts the untyped value to that field's
 * type. The matching helper then writes it into the view model's state, requests a save and sets
 * the shared boolean state to false.
 */
package app.profile.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update

// ==================== Edit Profile Screen ====================

// Writes the picked value into the profile field selected by branch, saves it and closes the dialog.
class EditProfileHandler(
    private val viewModel: EditProfileViewModel,
    private val state: MutableState<Boolean>,
    private val branch: Int,
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        // Branch 0 expects a Gender and branches 1–2 a String. Every other branch, including
        // negatives, is treated as birthday. A value of the wrong type throws ClassCastException
        // before any state changes.
        return when (branch) {
            0 -> updateGender(value as Gender)
            1 -> updateNickname(value as String)
            2 -> updateSignature(value as String)
            else -> updateBirthday(value as String)
        }
    }

    private fun updateGender(gender: Gender) {
        // The field is written into _state before saveProfile is called, so the save runs after
        // the new value is in place.
        viewModel._state.update { it.copy(gender = gender) }
        viewModel.saveProfile()
        state.value = false
    }

    private fun updateNickname(value: String) {
        viewModel._state.update { it.copy(nickname = value) }
        viewModel.saveProfile()
        state.value = false
    }

    private fun updateSignature(value: String) {
        viewModel._state.update { it.copy(signature = value) }
        viewModel.saveProfile()
        state.value = false
    }

    private fun updateBirthday(value: String) {
        viewModel._state.update { it.copy(birthday = value) }
        viewModel.saveProfile()
        state.value = false
    }
}
