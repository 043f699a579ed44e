/*
 * Draws the workbench screen: a cropped header image showing the user's name and role, and a
 * column of four tappable menu cards laid over the lower part of that header. The colors are
 * shared at top level. The default name is read again from TokenManager on each access. Each card
 * is a fixed-height white Surface that passes its click to the caller and hands its title, icon
 * and badge count to WorkbenchMenuCardContent.
 */
package app.moments

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TokenManager

/**
 * Fully opaque ARGB colors used for the page background and the header texts.
 */
val WorkbenchBackground    = Color(0xFFF5F5F5)
val TitleColor             = Color(0xFF333333)
val BodyColor              = Color(0xFF747578)
val AccentColor            = Color(0xFF8C8C8C)

// 优先昵称，其次用户名，都为空时显示默认文案
val DefaultUserName: String get() = TokenManager.nickname?.takeIf { it.isNotBlank() }
    ?: TokenManager.username.takeIf { it.isNotBlank() }
    ?: "用户"

/**
 * The default userName is read from TokenManager each time it is used.
 */
@Composable
fun BrandWorkbenchScreen(
    userName: String = DefaultUserName,
    roleLabel: String = "员工",
    meetingBadgeCount: Int = 0,
    onDailyClick: () -> Unit = {},
    onMeetingClick: () -> Unit = {},
    onManagerMailClick: () -> Unit = {},
    onOrgClick: () -> Unit = {},
) {
    // Height of the status bar inset, added to both the header height and the card offset so the
    // layout keeps its shape below the bar.
    val statusBarPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // Remembered so the same interaction source survives recomposition of the background click.
    val interactionSource = remember { MutableInteractionSource() }

    // Clickable with no indication and an empty handler, so taps on the background show no ripple
    // and trigger nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(WorkbenchBackground)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { },
            ),
    ) {
        // The header height is 230dp plus the inset. With a 24dp status bar the image is 254dp
        // tall, cropped to fill the width.
        Image(
            painter = painterResource(id = R.drawable.workbench_header_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(230.dp + statusBarPadding)
                .align(Alignment.TopCenter),
            contentScale = ContentScale.Crop,
        )

        // Name and role sit at fixed offsets from the top of the Box and do not shift with the
        // status bar inset.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 25.dp, top = 91.dp, bottom = 64.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = userName,
                color = TitleColor,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = roleLabel,
                color = BodyColor,
                fontSize = 15.sp,
            )
        }
    }

    // Emitted as a sibling of the Box, so how the two stack depends on the caller's layout. The
    // top padding of 157dp plus the inset puts the first card 73dp above the bottom of the header
    // image. Four 88dp cards with 10dp gaps take up 382dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .padding(top = 157.dp + statusBarPadding),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        WorkbenchMenuCard(
            iconRes = R.drawable.ic_workbench_daily,
            title = "日报",
            onClick = onDailyClick,
        )
        // Only this card passes a badge count; the other cards keep the default of 0.
        WorkbenchMenuCard(
            iconRes = R.drawable.ic_workbench_meeting,
            title = "会议通知",
            badgeCount = meetingBadgeCount,
            onClick = onMeetingClick,
        )
        WorkbenchMenuCard(
            iconRes = R.drawable.ic_workbench_manager_mail,
            title = "总经理信箱",
            onClick = onManagerMailClick,
        )
        WorkbenchMenuCard(
            iconRes = R.drawable.ic_workbench_organization,
            title = "部门组织框架",
            onClick = onOrgClick,
        )
    }
}

@Composable
fun WorkbenchMenuCard(
    @DrawableRes iconRes: Int,
    title: String,
    badgeCount: Int = 0,
    onClick: () -> Unit,
) {
    // Fixed 88dp height at full width, with zero elevation; the whole surface is the click target.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(88.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = Color.White, // Surface 直接填充背景色
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = null
    ) {
        WorkbenchMenuCardContent(title, iconRes, badgeCount)
    }
}
