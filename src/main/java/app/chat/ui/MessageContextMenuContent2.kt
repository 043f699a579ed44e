/*
 * Renders a fixed-width, rounded popup menu tied to an Android anchor view, with one row per
 * supplied item. Each row shows the item's icon and label and calls its action when clicked. Both
 * elevations are zero, so the surface has no shadow and no tonal tint. Its look comes only from
 * ContextMenuBackground.
 */
package app.chat.ui

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import popup.PopupViewEffect

// ==================== 消息上下文菜单 ====================

@Composable
internal fun MessageContextMenuContent(
    anchorView: View,
    menuItems: List<MessageContextMenuItem>
) {
    // PopupViewEffect is handed the anchor view before the menu content is emitted.
    PopupViewEffect(anchorView)

    // 简单的 Surface 菜单
    Surface(
        modifier = Modifier.width(ContextMenuWidth),
        shape = RoundedCornerShape(8.dp),
        color = ContextMenuBackground,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        // The 4.dp vertical padding keeps the first and last rows away from the rounded corners.
        Column(
            modifier = Modifier
                .padding(vertical = 4.dp)
                .width(IntrinsicSize.Min)
        ) {
            // Rows follow list order, and an empty list leaves only the padded, empty surface. The
            // label doubles as the icon's content description. onClick is item.action itself, so
            // nothing here closes the menu after a click.
            menuItems.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item.label) },
                    onClick = item.action,
                    leadingIcon = {
                        Icon(
                            item.icon,
                            contentDescription = item.label
                        )
                    }
                )
            }
        }
    }
}
