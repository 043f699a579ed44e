/*
 * Validates a password change locally, then sends it to the repository in viewModelScope. The
 * first failing rule sets an error and stops, and no request is made. State records whether a
 * request is running, whether the last one succeeded and the current error. The UI calls
 * resetPasswordChangeSuccess after handling success and clearPasswordState to drop an error.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.profile.ui.ChangePasswordUiState

/**
 * 修改密码 ViewModel。
 */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    internal val userRepository: IUserRepository
) : ViewModel() {
    internal val _passwordState = MutableStateFlow(ChangePasswordUiState(false, false, null))
    val passwordState: StateFlow<ChangePasswordUiState> = _passwordState.asStateFlow()

    /**
     * Only the error is cleared; the success flag stays until resetPasswordChangeSuccess.
     */
    fun clearPasswordState() {
        setErrorMessage(null)
    }

    fun resetPasswordChangeSuccess() {
        _passwordState.update { state -> state.copy(passwordChangeSuccess = false) }
    }

    private fun setErrorMessage(message: String?) {
        _passwordState.update { state -> state.copy(error = message) }
    }

    fun changePassword(
        oldPassword: String,
        newPassword: String,
        requireLetter: Boolean,
        minLength: Int,
        confirmPassword: String
    ) {
        // The upper bound is 20 unless minLength is larger, so minLength 6 allows 6..20 and
        // minLength 24 allows exactly 24.
        val maxDynamicLength = maxOf(20, minLength)
        if (oldPassword.isBlank()) {
            setErrorMessage("请输入当前密码")
            return
        }
        // isLetterOrDigit accepts any Unicode letter, so symbols and spaces fail here but
        // non-Latin letters pass.
        if (newPassword.length !in minLength..maxDynamicLength || !newPassword.all { it.isLetterOrDigit() }) {
            setErrorMessage("新密码需为$minLength-${maxDynamicLength}位字母或数字组合")
            return
        }
        // A digit is always required, while a letter is required only when requireLetter is set.
        if (newPassword.none { it.isDigit() }) {
            setErrorMessage("新密码需包含数字")
            return
        }
        if (requireLetter && newPassword.none { it.isLetter() }) {
            setErrorMessage("新密码需包含字母")
            return
        }
        // The match with the confirmation is checked last, so format errors are reported before a
        // mismatch.
        if (newPassword != confirmPassword) {
            setErrorMessage("两次输入密码不一致")
            return
        }
        // The busy flag is set and the old error cleared before the request starts.
        _passwordState.update { state -> state.copy(isChangingPassword = true, error = null) }
        viewModelScope.launch {
            val result = userRepository.changePassword(oldPassword, newPassword)
            // The busy flag is cleared before either outcome is applied.
            _passwordState.update {
                it.copy(isChangingPassword = false) }
            // On failure the error becomes the throwable's message; a null message leaves no error
            // shown.
            result.onSuccess {
                _passwordState.update { state -> state.copy(passwordChangeSuccess = true, error = null) }
            }.onFailure { throwable ->
                _passwordState.update { state -> state.copy(error = throwable.message) }
            }
        }
    }
}
