/*
 * Shows a dropdown menu whose visibility is read from the shared expanded state. Its entries come
 * from GroupFileMenuItems, which receives that same state and every other argument unchanged, so
 * items can close the menu themselves.
 */
package app.group.ui

import android.content.Context
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.compose.ChatInputController
import com.garvira.zone.app.presentation.group.GroupViewModel

@Composable
private fun GroupDropdownMenuLambda(
    groupId: Long,
    context: Context,
    onNavigateToMentionPicker: ChatInputController,
    onNavigateToFolderList: ChatInputController,
    expanded: MutableState<Boolean>,
    resetState: GroupViewModel
) {
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = remember { { expanded.value = false } }
    ) {
        GroupFileMenuItems(
            groupId,
            context,
            onNavigateToMentionPicker,
            onNavigateToFolderList,
            expanded,
            resetState
        )
    }
}
