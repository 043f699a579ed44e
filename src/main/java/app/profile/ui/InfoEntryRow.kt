/*
 * Lays out one settings entry across the full space of its parent, with 16dp side padding and both
 * children vertically centered.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 信息条目行
 *
 * 显示标签和图标。
 *
 * @param label 条目标签
 * @param icon 图标
 */
@Composable
internal fun InfoEntryRow(label: String, icon: Painter) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all width the icon leaves, pushing the icon to the end edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = primaryColor,
            fontSize = 16.sp
        )
        // An unspecified tint draws the painter in its own colors, and reusing the label as
        // content description makes screen readers announce the same text.
        Icon(
            painter = icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified
        )
    }
}
