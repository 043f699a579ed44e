/*
 * Loads a captcha through the view model's use case and writes the result into uiState. The
 * loading flag is set before the call and cleared in both branches.
 */
package app.auth

import com.garvira.zone.app.presentation.auth.AuthViewModel

internal class FetchCaptchaAction(private val viewModel: AuthViewModel) {
    suspend operator fun invoke() {
        viewModel.uiState.value = viewModel.uiState.value.copy(
            isCaptchaLoading = true
        )
        // On success the result is destructured into the captcha id and its image; a failure
        // becomes a user message in the error field.
        viewModel.getCaptchaUseCase().fold(
            onSuccess = { (uuid, image) ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isCaptchaLoading = false, captchaId = uuid, captchaImage = image
                )
            },
            onFailure = { error ->
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isCaptchaLoading = false, error = with(viewModel) { error.toUserMessage() }
                )
            }
        )
    }
}
