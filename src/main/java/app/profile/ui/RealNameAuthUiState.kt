/*
 * Immutable form state: name and ID fields with enable flags, plus submit and verification status.
 */
package app.profile.ui

data class RealNameAuthUiState(
    val name: String,
    val nameEnabled: Boolean,
    val idNo: String,
    val idNoEnabled: Boolean,
    val canSubmit: Boolean,
    val isSubmitting: Boolean,
    val isVerified: Boolean,
    val message: String?
)
