/*
 * Builds the rows and blocks of a conversation settings screen with Jetpack Compose. The top-level
 * composables are a decorative icon, a description row and a generic title row with an optional
 * divider, and the object adds a group header and an announcement block. The top-level rows read
 * the top-level colors, three of which are Color.Unspecified. Code inside the object resolves the
 * same names to the object's own opaque colors, because members shadow top-level declarations. A
 * null onClick leaves a row unclickable and, where a chevron depends on it, hides the chevron. The
 * state helpers only read a MutableState<Boolean>.
 */
package app.conversation.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.text.font.FontWeight
import app.util.StringTruncator

/**
 * With Color.Unspecified, Text falls back to its style or the local content color, and Icon draws
 * untinted, so the top-level rows take their colors from the surrounding theme.
 */
val backgroundColor = Color.Unspecified
val titleColor = Color.Unspecified
val chevronColor = Color.Unspecified
/**
 * The alpha byte 0x1F makes the divider mostly transparent over whatever sits behind it.
 */
val dividerColor = Color(0x1F8D857A)

/**
 * A null contentDescription marks the image as decorative for accessibility services, and the size
 * is fixed at 45dp whatever the resource's own dimensions are.
 */
@Composable
fun circleActionIcon(iconRes: Int) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier.size(45.dp),
    )
}

@Composable
fun groupProfileDescriptionRow(description: String, onClick: (() -> Unit)?) {
    // A null onClick yields a bare Modifier, so there is no ripple or click semantics. Placing it
    // before padding makes the whole 56dp row, padding included, the touch target.
    val clickModifier = if (onClick != null) Modifier.clickable { onClick() } else Modifier
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .then(clickModifier)
            .padding(start = 15.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the text column all the width the optional chevron leaves, so long text
        // ellipsizes before the chevron instead of pushing it off the row.
        Column(modifier = Modifier.weight(1f)) {
            // Fixed single-line label, with the caller's description below it.
            Text(
                text = "群简介",
                color = titleColor,
                fontSize = 16.sp,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = description,
                modifier = Modifier.padding(top = 4.dp),
                color = Color(0xFF767676),
                fontSize = 15.sp,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The chevron is drawn only for a clickable row, so it doubles as the cue that tapping
        // opens something.
        if (onClick != null) {
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(27.dp),
                tint = chevronColor,
            )
        }
    }
}

/**
 * Reading value during composition registers a snapshot read, so the calling composable recomposes
 * when the state changes.
 */
val MutableState<Boolean>.valueValue: Boolean
    get() = value

@Composable
fun designSettingsRow(
    title: String,
    subtitle: String? = null,
    showChevron: Boolean = false,
    showDivider: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Same rule as the description row: without a handler, no clickable modifier is added at
        // all.
        val clickModifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(57.dp)
                .then(clickModifier)
                .padding(start = 15.dp, end = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = titleColor,
                fontSize = 16.sp,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
            // Unweighted children are measured first, so this spacer only takes the width left
            // after the title, subtitle, trailing content and chevron, pushing those last three to
            // the end.
            Spacer(modifier = Modifier.weight(1f))
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(start = 12.dp),
                    color = chevronColor,
                    fontSize = 16.sp,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Trailing content sits between the subtitle and the chevron. When both are supplied,
            // both are drawn side by side.
            trailing?.invoke()
            if (showChevron) {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(27.dp),
                    tint = chevronColor,
                )
            }
        }
        if (showDivider) {
            // Padding comes before fillMaxWidth, so the 0.5dp line is inset 15dp at the start and
            // 35dp at the end within the column.
            Spacer(
                modifier = Modifier
                    .padding(start = 15.dp, end = 35.dp)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(dividerColor),
            )
        }
    }
}

// Group announcement block, group design info header and the helpers that read state flags
// of the conversation settings screen.
// Used here, declared elsewhere:
// @Composable fun settingsBlock(padding: Dp, content: @Composable ColumnScope.() -> Unit)
// @Composable fun groupAvatarImage(avatar: String, name: String, modifier: Modifier)
object ConversationSettingsComponents {
    /**
     * These shadow the top-level values of the same names for every reference inside the object.
     */
    val backgroundColor = Color(0xFFEDEDED)
    val titleColor = Color(0xFF000000)
    val dangerColor = Color(0xFFEE6363)
    val chevronColor = Color(0xFFCCCCCC)

    @Composable
    fun GroupDesignInfoHeader(
        groupName: String,
        membersInfo: String,
        announcement: String?,
        onClick: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(95.dp)
                .background(Color.White)
                .clickable(onClick = onClick)
                .padding(start = 15.dp, end = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            GroupAvatarImage(membersInfo, groupName, Modifier.size(60.dp))

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 13.dp, end = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = groupName,
                    color = titleColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // isNullOrBlank smart-casts announcement to String in the true branch. A null,
                // empty or whitespace-only value shows a fixed placeholder instead.
                Text(
                    text = if (!announcement.isNullOrBlank()) announcement else "群主很懒，还没有群简介",
                    modifier = Modifier.padding(top = 5.dp),
                    color = Color(0xFF767676),
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(27.dp),
                tint = chevronColor
            )
        }
    }

    @Composable
    fun GroupAnnouncementBlock(announcement: String?, onClick: () -> Unit) {
        // A null announcement stays null. Otherwise the text goes through StringTruncator with a
        // limit of 63 and is converted to String and trimmed, so surrounding whitespace cannot
        // make the block look filled.
        val content = announcement?.let {
            StringTruncator
                .truncate(it, 63)
                .toString()
                .trim()
        }
        val text = content ?: ""

        // A null or whitespace-only announcement ends up blank here and renders the compact
        // settings block with 10dp instead of the titled card.
        if (text.isBlank()) {
            SettingsBlock(10.dp) {
                SettingsBlockContent(onClick = onClick)
            }
        } else {
            // The first padding precedes background and clickable, so the 10dp top gap stays
            // outside the white, clickable area. The later padding insets the content inside the
            // touch area.
            Column(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(Color.White)
                    .clickable(onClick = onClick)
                    .padding(start = 30.dp, top = 24.dp, end = 15.dp, bottom = 23.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "群公告",
                        color = titleColor,
                        fontSize = 18.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(27.dp),
                        tint = chevronColor
                    )
                }

                // At most two ellipsized lines of 25sp each are shown, on top of the truncation
                // applied above.
                Text(
                    text = text,
                    modifier = Modifier.padding(top = 17.dp),
                    color = Color(0xFF767676),
                    fontSize = 16.sp,
                    lineHeight = 25.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }

    /**
     * Returns the current value, which subscribes a composable caller to later changes.
     * readBoolState behaves identically.
     */
    fun readFlagState(state: MutableState<Boolean>): Boolean = state.value

    fun readBoolState(state: MutableState<Boolean>): Boolean = state.value
}
