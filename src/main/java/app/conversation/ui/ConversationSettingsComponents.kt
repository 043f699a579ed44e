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

/**
 * With Unspecified, Text falls back to its style or content color and Icon applies no tint.
 */
val backgroundColor = Color.Unspecified
val titleColor = Color.Unspecified
val chevronColor = Color.Unspecified
val dividerColor = Color(0x1F8D857A)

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
    // Same ordering as the settings row: the tap area covers the full 56 dp row including its side
    // padding.
    val clickModifier = if (onClick != null) Modifier.clickable { onClick() } else Modifier
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .then(clickModifier)
            .padding(start = 15.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Taking the remaining width keeps the chevron at 27 dp and makes both texts ellipsize
        // instead of pushing it out.
        Column(modifier = Modifier.weight(1f)) {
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
        // The chevron appears only when the row is clickable, matching clickModifier.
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
        // Click is applied after height but before padding, so the whole 57 dp row, including the
        // 15 dp side insets, reacts to taps. Moving padding earlier would shrink the touch area.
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
            // The weighted spacer only takes what is left after the title, subtitle, trailing
            // content and chevron are measured, so those items end up at the right edge.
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
            // The padding comes before the width and background, so the line is inset 15 dp and 35
            // dp. The divider sits below the clickable area.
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
