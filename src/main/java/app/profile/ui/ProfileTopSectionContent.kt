/*
 * Draws the top of a profile page: a back button, then a row with the user's avatar beside a
 * stacked title, nickname, username and optional region, then an inset divider. All data comes in
 * as parameters and the only callback is the back click, so the composable keeps no state of its
 * own.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.domain.model.User

import kotlin.text.isBlank

@Composable
 fun ProfileTopSectionContent(
    onBackClick: () -> Unit,
    user: User,
    title: String,
    region: String
) {
    // statusBarsPadding applies to the whole column, so the back button, the row and the divider
    // all sit below the system status bar.
    Column(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.padding(start = 12.dp, top = 12.dp).size(36.dp)
        ) {
            Icon(
                imageVector = ProfileIcons.Back,
                contentDescription = "返回",
                tint = primaryColor
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfileAvatar(user = user)
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width the avatar and the 12dp spacer
            // leave, so long texts end in an ellipsis instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 22.sp
                )
                // A null nickname shows the label with nothing after it instead of the text null.
                Text(
                    text = "昵称：" + (user.nickname ?: ""),
                    color = secondaryTextColor,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 18.sp
                )
                Text(
                    text = "用户名：" + user.username,
                    color = secondaryTextColor,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 18.sp
                )
                // The region line is left out when the region is empty or only whitespace, so the
                // column then has three lines instead of four.
                if (!region.isBlank()) {
                    Text(
                        text = "地区：" + region,
                        color = secondaryTextColor,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 18.sp
                    )
                }
            }
        }
        // The divider is inset 14dp on each side rather than spanning the full width.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 14.dp),
            color = dividerColor
        )
    }
}
