/*
 * Immutable feedback form state: text, image URIs, submit progress, error and success flag.
 */
package app.profile.ui

import android.net.Uri

data class FeedbackUiState(
    val content: String = "",
    val images: List<Uri> = emptyList(),
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val submitSuccess: Boolean = false
)
