package app.moments

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import favorites.FavoriteMenuContent
import java.time.LocalDate

/**
 * Renders the meeting publish form as four icon rows in fixed order: participants, schedule,
 * attendees, visibility. Field values are the caller's MutableState objects, so edits here write
 * straight back to the caller.
 */
class MeetingPublishFormContent(
    private val onSubmit: () -> Unit,
    private val attachments: List<Any>,
    private val startDate: LocalDate,
    private val endDate: LocalDate,
    private val title: MutableState<String>,
    private val description: MutableState<String>,
    private val venue: MutableState<String>,
    private val startTime: MutableState<Any>,
    private val attendees: MutableState<Any>,
    private val attendeeFilter: MutableState<Any>,
    private val visibility: MutableState<Any>,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Only this row takes a click handler, and it calls onSubmit; the other three rows have no
        // onClick.
        MomentsComponents.publishFormRow(icon = ComposableLambdaHolder.participantsIcon, onClick = onSubmit) { ParticipantSummaryRow(attachments = attachments) }
        MomentsComponents.publishFormRow(icon = ComposableLambdaHolder.scheduleIcon) {
            PublishFormRow(
                startDate = startDate,
                endDate = endDate,
                title = title,
                description = description,
                venue = venue,
                startTime = startTime,
            )
        }
        MomentsComponents.publishFormRow(icon = ComposableLambdaHolder.attendeesIcon) {
            FavoriteMenuContent(1, attendees, attendeeFilter)
        }
        MomentsComponents.publishFormRow(icon = ComposableLambdaHolder.visibilityIcon) {
            MomentLoadSuccess(visibility, 1)
        }
    }
}
