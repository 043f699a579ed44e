package app.conversation.ui

import androidx.compose.runtime.Composable
import app.moments.MeetingPermissions
import app.moments.MeetingRole
import app.moments.MeetingUiModel
import app.moments.meetingCard

// Shared restart lambda: idx 0 re-invokes the member block, anything else the meeting card.
@Composable fun ListDispatchLambda(idx: Int, p0: Any?, p1: Any?, p2: Any?, f0: () -> Unit, f1: () -> Unit, f2: () -> Unit, b: Boolean, i: Int) = when (idx) {
    // i and b go second and third here. The meeting card takes b last and ignores i. Any idx other
    // than 0 selects the card.
    0 -> GroupMembersBlock(p0 as List<Any?>, i, b, f0, p1 as (Any?) -> Unit, p2 as (Any?) -> Unit, f1, f2)
    else -> meetingCard(p0 as MeetingUiModel, p1 as MeetingRole, p2 as MeetingPermissions, f0, f1, f2, b)
}
