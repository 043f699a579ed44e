/*
 * Submits user feedback. It marks the feedback state as submitting, uploads each attached image,
 * posts the trimmed text with the returned URLs, then sets success and calls onSuccess. Any
 * exception along the way clears submitting and stores an error message instead.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.data.remote.dto.request.FeedbackRequest
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.profile.FeedbackViewModel
import kotlinx.coroutines.flow.update

internal suspend fun submitFeedbackAction(
    feedbackViewModel: FeedbackViewModel,
    formState: app.profile.ui.FeedbackUiState,
    onSuccess: () -> Unit
) {
    // Clearing error and submitSuccess here keeps the result of an earlier attempt from showing
    // while this one runs.
    feedbackViewModel._state.update {
        it.copy(
            isSubmitting = true,
            error = null,
            submitSuccess = false
        )
    }

    try {
        // Uploads are awaited one at a time, so the URLs keep the order of the images, and one
        // failed upload aborts the whole submission.
        val imageUrls = formState.images.map { uri ->
            feedbackViewModel.ossUploadManager.uploadFile(
                uri,
                OSSUploadManager.FileType.IMAGE
            ).await()
        }

        // With no images, attachmentUrls is sent as null rather than as an empty list.
        val response = feedbackViewModel.feedbackApi.createUserFeedback(
            FeedbackRequest(
                content = formState.content.trim(),
                attachmentUrls = imageUrls.takeIf { it.isNotEmpty() }
            )
        )
        // Turning a failed response into an exception sends it through the same catch path as
        // upload and network errors.
        if (!response.isSuccess) {
            throw ApiException(response.code, response.message)
        }

        feedbackViewModel._state.update {
            it.copy(
                isSubmitting = false,
                submitSuccess = true
            )
        }
        onSuccess()
    } catch (e: Exception) {
        AppLogger.e(e, "Submit feedback failed")
        // Uses the ApiException userMessage first, then the exception's own message, then the
        // fixed fallback text.
        val errorMessage = (e as? ApiException)?.userMessage ?: e.message ?: "反馈提交失败"
        feedbackViewModel._state.update {
            it.copy(
                isSubmitting = false,
                error = errorMessage
            )
        }
    }
}
