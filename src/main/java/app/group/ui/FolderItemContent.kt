/*
 * Renders a group-files settings row and a divider inside a lazy list item.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.FolderItemContent(
    groupId: Long,
    onTransferAction: (Long) -> Unit
) {
    SettingItem(
        title = "群文件",
        icon = Icons.Default.Folder,
        onClick = remember(onTransferAction, groupId) { { onTransferAction(groupId) } }
    )
    HorizontalDivider()
}
