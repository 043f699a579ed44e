/*
 * Display data for one meeting participant, including whether that person accepted.
 */
package app.moments

data class ParticipantUiModel(
    val userId: Long,
    val name: String,
    val avatar: String?,
    val accepted: Boolean
)
