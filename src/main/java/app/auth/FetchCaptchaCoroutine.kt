/*
 * Resets the captcha part of the view model's UI state, shows the given message as the error, then
 * asks getCaptchaUseCase for a new captcha. On success it opens the dialog with the new id and
 * image; on failure it drops pendingAction and shows the failure instead.
 */
package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel
import logging.AppLogger

/**
 * 获取验证码。
 */
internal suspend fun AuthViewModel.fetchCaptcha(message: String?) {
    // The dialog is hidden and the old id and image are cleared before the request, so state never
    // pairs isCaptchaLoading with a stale captcha.
    uiState.value = uiState.value.copy(
        isLoading = false,
        error = message,
        showCaptchaDialog = false,
        isCaptchaLoading = true,
        captchaId = null,
        captchaImage = null,
        pendingSmsType = "register"
    )
    // The success value is destructured into id and image. On failure, e.toUserMessage() replaces
    // the message passed in.
    getCaptchaUseCase().fold(
        onSuccess = { (captchaId, captchaImage) ->
            uiState.value = uiState.value.copy(
                showCaptchaDialog = true,
                isCaptchaLoading = false,
                captchaId = captchaId,
                captchaImage = captchaImage
            )
        },
        onFailure = { e ->
            pendingAction = null
            uiState.value = uiState.value.copy(
                error = e.toUserMessage(),
                isCaptchaLoading = false,
                pendingSmsType = "register"
            )
            AppLogger.e(e, "Get login captcha failed")
        }
    )
}
