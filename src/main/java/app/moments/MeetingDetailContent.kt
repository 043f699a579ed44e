/*
 * Renders a full-screen meeting detail column that shows a placeholder when there is no meeting,
 * otherwise a card built from the meeting and the current user. The caller's padding values are
 * applied before the fixed inner padding, so the inner spacing sits inside the area they leave.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.User

class MeetingDetailContent(
    private val meeting: Meeting?,
    private val loading: Boolean,
    private val currentUser: User?
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MomentsComponents.buttonBackground)
                .padding(paddingValues)
                .padding(horizontal = 13.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // A null meeting shows one of two fixed messages, chosen by whether loading is true.
            if (meeting == null) {
                EmptyMeetingState(if (loading) "会议加载中..." else "会议不存在")
            } else {
                MeetingCard(
                    detail = meeting.buildMeetingDetail(currentUser),
                    role = if (currentUser != null && currentUser.id == meeting.organizerId) MeetingRole.Organizer else MeetingRole.Guest,
                    rsvpStatus = meeting.findRsvpStatus(currentUser),
                    onReject = {},
                    onAccept = {}
                )
            }
        }
    }

}
