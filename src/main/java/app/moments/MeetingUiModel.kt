/*
 * Holds one meeting's display fields, with date and duration as text.
 */
package app.moments

import com.garvira.zone.app.domain.model.User

data class MeetingUiModel(
    val id: Long,
    val title: String,
    val initiator: String,
    val dateText: String,
    val durationText: String,
    val participants: List<User>
)
