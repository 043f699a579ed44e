/*
 * Builds the Compose screen for a group conversation's settings, plus a small role badge and a
 * reusable tappable settings row. GroupConversationSettingsContent holds no state of its own:
 * every displayed value, including the mute and pin switch positions, arrives as a parameter, and
 * every tap or toggle is passed out through a callback lambda. The caller therefore owns the state
 * and must recompose with new values for anything on screen to change. Sections are stacked top to
 * bottom in one column: header, members, announcement, grouped setting rows, switch rows, then the
 * leave action. SettingsItem draws the plain tappable rows, while the switch rows are built
 * directly with ListItem.
 */
package app.conversation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.GroupMember

/**
 * Draws the text on a rounded surface filled with the given color and no tonal or shadow
 * elevation, so it sits flat. The text color is a fixed dark gray whatever fill is passed in. Text
 * is limited to one line and clipped, so a long label is cut off at the edge with no ellipsis.
 */
@Composable
fun RoleBadge(
    text: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = color,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 3.dp),
            color = Color(0xFF333333),
            maxLines = 1,
            overflow = TextOverflow.Clip
        )
    }
}


/**
 * Each section reads only its own parameters. For example, muteEnabled drives only the mute
 * switch, while onMuteClick is forwarded to the members block.
 */
@Composable
fun GroupConversationSettingsContent(
    title: String,
    subtitle: String,
    description: String,
    members: List<GroupMember>,
    remainingMemberCount: Int,
    announcement: String,
    canManageMembers: Boolean,
    muteEnabled: Boolean,
    pinEnabled: Boolean,
    onMemberClick: (Action) -> Unit,
    onEditGroupName: () -> Unit,
    onAddMember: () -> Unit,
    onRoleClick: (Action) -> Unit,
    onRemoveMemberClick: () -> Unit,
    onMuteClick: () -> Unit,
    onEditAnnouncement: () -> Unit,
    onDesignClick: () -> Unit,
    onInviteClick: () -> Unit,
    onPinClick: () -> Unit,
    onClearHistory: () -> Unit,
    onMuteChange: (Boolean) -> Unit,
    onPinChange: (Boolean) -> Unit,
    onLeaveClick: () -> Unit
) {
    // The full-width column paints the shared background color, which shows through any gaps
    // between the sections below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ConversationSettingsComponents.backgroundColor)
    ) {
        ConversationSettingsComponents.GroupDesignInfoHeader(
            title,
            subtitle,
            description,
            onEditGroupName
        )
        // Only the first eight members are passed on to the members block.
        GroupDesignMembersBlock(
            members.take(8),
            remainingMemberCount,
            canManageMembers,
            onAddMember,
            onMemberClick,
            onRoleClick,
            onRemoveMemberClick,
            onMuteClick
        )
        // The announcement text and its edit callback go only to this block.
        ConversationSettingsComponents.GroupAnnouncementBlock(
            announcement,
            onEditAnnouncement
        )
        // Every SettingsBlock here gets the same 10.dp argument, so the groups of rows stay evenly
        // separated.
        SettingsBlock(10.dp) {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 0.dp)) {
                // Wrapping onDesignClick in a lambda calls it the same way as passing the
                // reference directly, as the invite row does.
                SettingsItem(
                    icon = Icons.Rounded.Settings,
                    title = "设计群",
                    value = "个性化可爱喵",
                    onClick = { onDesignClick() }
                )
            }
        }
        SettingsBlock(10.dp) {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 0.dp)) {
                SettingsItem(
                    icon = Icons.Rounded.PersonAdd,
                    title = "邀请群成员",
                    value = "可邀请入群",
                    onClick = onInviteClick
                )
                SettingsItem(
                    icon = Icons.Rounded.Upload,
                    title = "置顶聊天",
                    onClick = onPinClick
                )
                SettingsItem(
                    icon = Icons.Rounded.Settings,
                    title = "清空聊天记录",
                    onClick = { onClearHistory() }
                )
            }
        }
        SettingsBlock(10.dp) {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 0.dp)) {
                // The switch is controlled, so checked always mirrors pinEnabled and onPinChange
                // only reports the requested new value. If the caller does not feed back an
                // updated pinEnabled, the switch stays where it was. The thumb shows a check when
                // the switch is on and a cross when it is off.
                ListItem(
                    headlineContent = { Text("置顶聊天") },
                    leadingContent = {
                        Icon(
                            imageVector = Icons.Rounded.Upload,
                            contentDescription = null
                        )
                    },
                    trailingContent = {
                        Switch(
                            checked = pinEnabled,
                            onCheckedChange = onPinChange,
                            thumbContent = {
                                Icon(
                                    imageVector = if (pinEnabled) Icons.Rounded.Check else Icons.Rounded.Close,
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp)
                                )
                            }
                        )
                    }
                )
                // Works like the pin switch, but is driven by muteEnabled and reports through
                // onMuteChange.
                ListItem(
                    headlineContent = { Text("消息免打扰") },
                    leadingContent = {
                        Icon(
                            imageVector = Icons.Rounded.MicOff,
                            contentDescription = null
                        )
                    },
                    trailingContent = {
                        Switch(
                            checked = muteEnabled,
                            onCheckedChange = onMuteChange,
                            thumbContent = {
                                Icon(
                                    imageVector = if (muteEnabled) Icons.Rounded.Check else Icons.Rounded.Close,
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp)
                                )
                            }
                        )
                    }
                )
            }
        }
        // Modifier order matters here. Padding comes before background and clickable, so the top
        // 10.dp stays outside both the white fill and the tap area. The result is a visible gap,
        // with a 61.dp white bar below it that responds to taps across its full width.
        Box(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(61.dp)
                .background(Color.White)
                .clickable(onClick = onLeaveClick),
            contentAlignment = Alignment.Center
        ) {
            Text("退出群组", color = Color(0xFFFF1F1F), fontSize = 18.sp)
        }

        // Leaves 20.dp of empty space below the leave action at the end of the column.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * iconTint colors both the title and the leading icon, defaulting to the theme's onSurface color.
 * The supporting line is added only when value is non-null, so an empty string still produces an
 * empty second line. The trailing slot always comes from ChevronIconSlot.instance.
 */
@Composable
fun SettingsItem(
    icon: ImageVector,
    title: String,
    value: String? = null,
    iconTint: Color = MaterialTheme.colorScheme.onSurface,
    onClick: () -> Unit
) {
    // The clickable modifier is applied to the whole ListItem, so a tap anywhere on the row,
    // including the icon and trailing slot, calls onClick.
    ListItem(
        modifier = Modifier.clickable { onClick() },
        headlineContent = { Text(title, color = iconTint) },
        supportingContent = if (value != null) {
            { Text(value) }
        } else null,
        leadingContent = {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = iconTint
            )
        },
        trailingContent = ChevronIconSlot.instance
    )
}
