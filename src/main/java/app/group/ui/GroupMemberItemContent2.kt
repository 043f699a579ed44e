/*
 * Shows a member's avatar, converting the Float weight to a Dp value (40f becomes 40.dp) for
 * MemberAvatar.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.GroupMember

@Composable
private fun GroupMemberItemContent2(member: GroupMember, weight: Float, selected: Boolean, onClick: () -> Unit) {
    MemberAvatar(member, weight.dp, selected, onClick)
}
