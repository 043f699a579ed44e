/*
 * Builds the two items of a dropdown menu and picks one of two fixed layouts from menuKind. In
 * both layouts the first item's click goes to onFirstAction and the second item's click goes to
 * onSecondAction. Each action is wrapped in an ActionCallback that shares the same expandedState.
 * Each callback is remembered with its action as the key, so a recomposition with the same action
 * lambda reuses the earlier callback object.
 */
package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import chat.components.FileViewerMenuItems

/**
 * Dropdown menu content for the chat top bar and the file viewer toolbar.
 * Each item's click runs its action through [ActionCallback] together with [expandedState].
 */
class DropdownMenuContent(
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val menuKind: Int // 0 = chat top bar menu, otherwise file viewer toolbar menu
) {
    /**
     * Must run inside a composition, and columnScope is never read, so the items go into whatever
     * scope is composing at the call site.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Only 0 selects the top bar layout with leading icons, and any other value, negatives
        // included, selects the text-only file viewer layout.
        when (menuKind) {
            0 -> {
                // Every ActionCallback here gets its own tag (2 and 3 in this branch, 4 and 5 in
                // the other), so all four menu items carry different tags.
                val firstCallback = remember(onFirstAction) {
                    ActionCallback(
                        action = onFirstAction,
                        expandedState = expandedState,
                        tag = 2
                    )
                }
                DropdownMenuItem(
                    text = ComposeSingletons.contentLambda9,
                    onClick = firstCallback,
                    leadingIcon = ComposeSingletons.contentLambda10
                )
                val secondCallback = remember(onSecondAction) {
                    ActionCallback(
                        action = onSecondAction,
                        expandedState = expandedState,
                        tag = 3
                    )
                }
                DropdownMenuItem(
                    text = ComposeSingletons.contentLambda11,
                    onClick = secondCallback,
                    leadingIcon = ComposeSingletons.contentLambda12
                )
            }
            else -> {
                // This remember call is separate from the one in the 0 branch, so switching
                // menuKind composes a new callback with tag 4 instead of 2.
                val firstCallback = remember(onFirstAction) {
                    ActionCallback(
                        action = onFirstAction,
                        expandedState = expandedState,
                        tag = 4
                    )
                }
                DropdownMenuItem(
                    text = FileViewerMenuItems.firstItemText,
                    onClick = firstCallback
                )
                val secondCallback = remember(onSecondAction) {
                    ActionCallback(
                        action = onSecondAction,
                        expandedState = expandedState,
                        tag = 5
                    )
                }
                DropdownMenuItem(
                    text = FileViewerMenuItems.secondItemText,
                    onClick = secondCallback
                )
            }
        }
    }
}
