package app.conversation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import components.ColoredSwitch

internal val titleColor = Color(0xFF333333)
internal val chevronColor = Color(0xFFC7C7CC)
internal val dividerColor = Color(0xFFEEEEEE)
internal val switchColor = Color(0xFF20CF64)

@Composable
fun GroupMemberRoleAvatar(member: GroupMember) {
    // The 45dp box is the avatar's size; the role badge is drawn inside it, so it never widens the
    // layout.
    Box(modifier = Modifier.size(45.dp)) {
        groupAvatarImage(
            avatar = member.userInfo?.avatar,
            displayName = member.getMemberDisplayName(),
            modifier = Modifier.fillMaxSize()
        )

        // Only owners and admins get a badge; every other role shows the bare avatar.
        when (member.role) {
            // The 4dp downward offset moves the badge partly over the avatar's bottom edge.
            GroupRole.OWNER -> RoleBadge(
                text = "群主",
                color = Color(0xFFFFC83D),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 4.dp)
                    .padding(bottom = 2.dp)
            )

            GroupRole.ADMIN -> RoleBadge(
                text = "管理员",
                color = Color(0xFF20CF64),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 4.dp)
                    .padding(bottom = 2.dp)
            )

            else -> Unit
        }
    }
}

@Composable
fun ChatSettingsSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    ColoredSwitch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        checkedColor = switchColor,
        uncheckedColor = switchColor
    )
}

@Composable
fun GroupProfileRow(
    title: String,
    value: String,
    onClick: (() -> Unit)?,
    showDivider: Boolean
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // Clickable comes before padding, so the whole 48dp row, padding included, reacts to taps,
        // not just the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                fontSize = 16.sp,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The weighted spacer takes the leftover width, pushing the value and chevron to the
            // far end.
            Spacer(modifier = Modifier.weight(1f))
            // The value is capped at 190dp and one line, so a long value ends in an ellipsis.
            Text(
                text = value,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .widthIn(max = 190.dp),
                fontSize = 16.sp,
                color = Color(0xFF767676),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The chevron appears only on rows that have a click handler.
            if (onClick != null) {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(27.dp),
                    tint = chevronColor
                )
            }
        }

        if (showDivider) {
            // Padding comes before fillMaxWidth, so the 0.5dp line is inset 15dp on each side, in
            // line with the row's text.
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(dividerColor)
            )
        }
    }
}

@Composable
fun SettingsToggleItem(
    icon: ImageVector,
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    ListItem(
        headlineContent = { Text(title) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    )
}

/**
 * Read during composition, this makes the caller recompose when the state changes.
 */
fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value
