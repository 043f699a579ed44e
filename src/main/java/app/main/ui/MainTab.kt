/*
 * Defines the five home tabs with their labels and icons, and draws one bottom-bar item: the icon
 * over its label, green when selected and grey otherwise, with an optional badge pinned to the
 * icon's top end. TabItem hands the badge to TabItemBadgeContent, while TabIcon draws a red
 * rounded pill with white text.
 */
package app.main.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Used for both the icon tint and the label, so the two switch colour together on selection.
 */
private val BrandGreen = Color(0xFF20CF64)
private val TabInactive = Color(0xFF8A8A8A)

/** 首页底部标签 */
enum class MainTab(val label: String, val icon: ImageVector) {
    LUCK("黄历", Icons.Filled.CalendarMonth),
    MESSAGES("消息", Icons.Filled.ChatBubble),
    FRIENDS("通讯录", Icons.Filled.Contacts),
    MOMENTS("工作台", Icons.Filled.Work),
    PROFILE("我的", Icons.Filled.Person),
}

/**
 * 底部栏的一个标签。enabled 表示是否显示角标，badgeText 为角标文字。
 */
@Composable
fun TabItem(
    tab: MainTab,
    selected: Boolean,
    enabled: Boolean,
    badgeText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only selected decides the colour; enabled affects nothing but the badge.
    val color = if (selected) BrandGreen else TabInactive
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Box {
                Icon(imageVector = tab.icon, contentDescription = null, tint = color, modifier = Modifier.size(24.dp))
                // When enabled is false, no badge box is composed at all, whatever badgeText
                // holds.
                if (enabled) {
                    // TopEnd aligns the badge within the icon's box, and the 18.dp start padding
                    // shifts it toward the icon's right corner.
                    Box(modifier = Modifier.align(Alignment.TopEnd).padding(start = 18.dp)) {
                        TabItemBadgeContent(badgeText)
                    }
                }
            }
            Text(text = tab.label, color = color, fontSize = 11.sp)
        }
    }
}

/** 标签上的红色角标 */
@Composable
fun TabIcon(label: String) {
    // The width follows the text plus 5.dp on each side; the 8.dp radius rounds short labels into
    // a pill.
    Box(
        modifier = Modifier
            .background(Color(0xFFFF3B30), RoundedCornerShape(8.dp))
            .padding(horizontal = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, color = Color.White, fontSize = 10.sp)
    }
}
