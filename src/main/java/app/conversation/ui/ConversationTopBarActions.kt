/*
 * Top-bar actions for the conversation screen: an optional mark-all-read button, then a more
 * button that opens a focusable popup menu, with popupVisible as the shared flag that opens and
 * closes it.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

@Composable
fun RowScope.ConversationTopBarActions(
    showNavigation: Boolean,
    viewModel: ConversationViewModel,
    popupVisible: MutableState<Boolean>,
    showMore: Boolean,
    onBack: () -> Unit,
    onMenu: () -> Unit,
    onSearch: () -> Unit,
    onNewChat: () -> Unit
) {
    if (showNavigation) {
        IconButton(onClick = { viewModel.markAllAsRead() }, modifier = Modifier.size(40.dp)) { MarkAllReadIconLambda() }
    }
    IconButton(onClick = { popupVisible.value = true }, modifier = Modifier.size(40.dp)) { MoreIconLambda() }
    if (popupVisible.value) {
        // IntOffset is in pixels, so the 44 downward shift does not scale with density; an outside
        // tap or back press clears the flag.
        Popup(alignment = Alignment.TopEnd, offset = IntOffset(0, 44), onDismissRequest = { popupVisible.value = false }, properties = PopupProperties(focusable = true)) {
            // The menu gets the same popupVisible state as the popup.
            ConversationMoreMenu(showMore, onBack, onMenu, onSearch, onNewChat, popupVisible)
        }
    }
}
