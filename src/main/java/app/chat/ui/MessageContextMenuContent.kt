/*
 * Lays out context menu entries top to bottom in a column padded vertically by 8dp, with one row
 * per entry.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class MessageContextMenuContent(
    private val items: List<MessageContextMenuEntry>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            items.forEachIndexed { index, item ->
                val isLast = index == items.lastIndex
                // The third argument is false only for the final entry, so three entries give
                // true, true, false. An empty list draws only the padded column.
                MessageContextMenuRow(item.label, item.iconRes, !isLast, item.onClick)
            }
        }
    }
}
