/*
 * Renders one meeting card: a header row with the title and an optional tap target, four detail
 * lines separated by fixed spacers, and an action row only for the guest role. Which action row
 * appears depends on the ordinal of permissions. Callers control the card's state only through
 * role, permissions and enabled, and receive taps through onAccept, onReject and onClick.
 */
package app.moments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.core.ThemeColors

@Composable
internal fun MeetingCardContent(
    meeting: MeetingUiModel,
    role: MeetingRole,
    onClick: (() -> Unit)?,
    permissions: MeetingPermissions,
    onReject: () -> Unit,
    enabled: Boolean,
    onAccept: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 17.dp, end = 16.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title has weight 1f, so it fills whatever width the trailing row leaves and is cut
        // to one line with an ellipsis instead of pushing that row off the card.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("会议主题： ${meeting.title}", Modifier.weight(1f), MomentsComponents.textColor, 17.sp, fontWeight = FontWeight.Bold, lineHeight = 23.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // When onClick is null the trailing text and arrow still show but get no clickable
            // modifier, so tapping them does nothing.
            Row(modifier = onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier, verticalAlignment = Alignment.CenterVertically) {
                Text("查看更多", color = MomentsComponents.accentColor2, fontSize = 15.sp, lineHeight = 20.sp)
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "查看更多", Modifier.size(23.dp), MomentsComponents.accentColor2)
            }
        }
        Spacer(Modifier.height(15.dp))
        MomentsComponents.meetingInfoRow("发起人", meeting.initiator)
        Spacer(Modifier.height(12.dp))
        MomentsComponents.meetingInfoRow("时间", meeting.dateText)
        Spacer(Modifier.height(12.dp))
        MomentsComponents.participantLine(meeting.participants)
        Spacer(Modifier.height(12.dp))
        MomentsComponents.meetingInfoRow("会议时间", meeting.durationText)
        // Any other role skips both this spacer and the action row, so the card ends after the
        // last info line.
        if (role == MeetingRole.Guest) {
            Spacer(Modifier.height(11.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 0: awaiting a reply, 1: accepted, 2: rejected
                when (permissions.ordinal) {
                    // Branches key on the ordinal, so the declaration order of MeetingPermissions
                    // decides which buttons appear; an ordinal above 2 leaves the row empty.
                    0 -> {
                        // Both buttons follow the same enabled flag, and their two color arguments
                        // are swapped: the brand color comes second for reject and first for
                        // accept.
                        MomentsComponents.meetingActionButton("拒绝", Color(0xFFF5F5F5), ThemeColors.brandColor(), onReject, enabled)
                        Spacer(Modifier.width(8.dp))
                        MomentsComponents.meetingActionButton("接受", ThemeColors.brandColor(), Color.White, onAccept, enabled)
                    }
                    // Status labels ignore enabled and do nothing when tapped, instead of onAccept or
                    // onReject.
                    1 -> MomentsComponents.meetingActionButton("已接受", Color(0xFFF5F5F5), MomentsComponents.accentColor, {})
                    2 -> MomentsComponents.meetingActionButton("已拒绝", Color(0xFFF5F5F5), MomentsComponents.accentColor, {})
                    else -> {}
                }
            }
        }
    }
}
