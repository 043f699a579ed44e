/*
 * Pairs a report reason's type value with the label shown for it.
 */
package app.conversation.ui

internal data class ReportReasonOption(
    val type: String,
    val label: String
)
