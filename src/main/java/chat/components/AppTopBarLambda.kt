/*
 * Packs the content of a top bar's actions slot into one object: a private constructor takes a
 * mode flag and four untyped captures, and each public constructor fills those captures in its own
 * order. invoke reads the flag and casts the captures back to the types that constructor stored,
 * so constructor and branch must keep the same slot layout.
 */
package chat.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Content for the actions slot of AppTopBar.
 * flag 0: overflow menu of the file viewer toolbar, flag 1: confirm button of the contact multi-select screen.
 */
class AppTopBarLambda private constructor(
    val flag: Int,
    val firstCapture: Any,
    val secondCapture: Any,
    val thirdCapture: Boolean,
    val fourthCapture: Any
) {

    /**
     * Sets flag 1 and stores selected, onConfirm, isLoading and label in slots one to four, the
     * order the else branch reads them back.
     */
    constructor(selected: List<*>, onConfirm: (List<*>) -> Unit, isLoading: Boolean, label: String) :
        this(1, selected, onConfirm, isLoading, label)

    /**
     * Sets flag 0 with a reordered layout: menuExpanded, onPrimaryAction, showMenu as the Boolean
     * slot, then onSecondaryAction, the order the casts in the flag 0 branch rely on.
     */
    constructor(showMenu: Boolean, menuExpanded: MutableState<Boolean>, onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) :
        this(0, menuExpanded, onPrimaryAction, showMenu, onSecondaryAction)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: RowScope) {
        // Any flag other than 0, not only 1, takes the confirm-button branch.
        when (flag) {
            0 -> {
                // When showMenu is false the slot draws nothing at all.
                if (thirdCapture) {
                    val menuExpanded = firstCapture as MutableState<Boolean>
                    val onPrimaryAction = secondCapture as () -> Unit
                    val onSecondaryAction = fourthCapture as () -> Unit
                    Box {
                        // Opening and dismissing only write menuExpanded, so the menu's expanded
                        // value follows that one shared state.
                        IconButton(onClick = remember { { menuExpanded.value = true } }) {
                            Icon(Icons.Default.MoreVert, contentDescription = null)
                        }
                        DropdownMenu(
                            expanded = menuExpanded.value,
                            onDismissRequest = remember { { menuExpanded.value = false } }
                        ) {
                            // menuExpanded is passed in as well, so the items can reach the same
                            // state that controls the menu.
                            FileViewerMenuItems(onPrimaryAction, onSecondaryAction, menuExpanded)
                        }
                    }
                }
            }
            else -> {
                val selected = firstCapture as List<*>
                val onConfirm = secondCapture as (List<*>) -> Unit
                // Keyed on selected and onConfirm, so a new list or callback rebuilds the click
                // lambda instead of confirming an old selection.
                val onClick = remember(selected, onConfirm) { { onConfirm(selected) } }
                // Enabled only when something is selected and no submission is running
                TextButton(
                    onClick = onClick,
                    enabled = selected.isNotEmpty() && !thirdCapture
                ) {
                    // The label is the fourth slot cast back to String and is passed along with
                    // the selection.
                    ConfirmButtonLabel(selected, fourthCapture as String)
                }
            }
        }
    }
}
