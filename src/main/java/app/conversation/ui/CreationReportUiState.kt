package app.conversation.ui

/**
 * Neither field has a default; a null error means none is shown.
 */
data class CreationReportUiState(
    val isSubmitting: Boolean,
    val error: String?
)
