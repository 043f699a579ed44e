/*
 * Builds the top-bar actions lambda. Outside selection and search modes it renders an overflow
 * icon and a dropdown menu. The menu's visibility is read from, and cleared through, the shared
 * menuExpanded state.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The top-bar action slot: an icon button with a dropdown menu, shown only outside selection and search modes. */
@Composable
fun ChatTopBarContent(
    isSelectionMode: Boolean,
    isSearching: Boolean,
    onBackClick: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    onMenuAction: () -> Unit,
): @Composable RowScope.() -> Unit = {
    if (!isSelectionMode && !isSearching) {
        Box {
            // The icon button's click calls onBackClick and leaves menuExpanded unchanged.
            IconButton(onClick = onBackClick) {
                Icon(Icons.Filled.MoreVert, contentDescription = "更多")
            }
            // Dismissing the menu sets menuExpanded to false, so the menu closes on the next
            // recomposition.
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false }
            ) {
                // Menu kind 0, with the first action calling onMenuAction and the second calling
                // onBackClick.
                DropdownMenuContent(
                    menuKind = 0,
                    onFirstAction = { onMenuAction() },
                    onSecondAction = { onBackClick() },
                    menuExpanded = menuExpanded
                )
            }
        }
    }
}
