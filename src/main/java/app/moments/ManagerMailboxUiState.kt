/*
 * Immutable mailbox form state: submit and upload flags, progress, attachment, error message.
 */
package app.moments

data class ManagerMailboxUiState(
    val isSubmitting: Boolean = false,
    val isUploading: Boolean = false,
    val uploadProgress: Int = 0,
    val attachmentName: String? = null,
    val attachmentUrl: String? = null,
    val error: String? = null
)
