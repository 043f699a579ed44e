/*
 * When invoked, reads the current meetings state and asks the view model to refresh, passing true,
 * if no meeting there has the given id.
 */
package app.moments

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.moments.MomentsViewModel

private class MeetingPresenceCheck(
    private val meetingsState: State<MomentsUiState>,
    private val meetingId: Long,
    private val viewModel: MomentsViewModel
) {
    operator fun invoke() {
        if (meetingsState.value.meetings.none { it.id == meetingId }) {
            viewModel.refresh(true)
        }
    }
}
