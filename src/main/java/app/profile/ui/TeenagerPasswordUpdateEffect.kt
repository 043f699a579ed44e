/*
 * Stores the given mode on the view model, then launches the password check in its scope without
 * waiting for it.
 */
package app.profile.ui

import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel

import kotlinx.coroutines.launch

private suspend fun TeenagerPasswordUpdateEffect(
    viewModel: TeenagerPasswordViewModel,
    it: Int,
) {
    viewModel.mode = it
    viewModel.viewModelScope.launch {
        viewModel.checkPasswordAndProceed()
    }
}
