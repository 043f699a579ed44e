/*
 * Top-bar actions slot that shows a menu icon button only when showButton is true; the button's
 * click is an ActionLambda built over menuState.
 */
package app.group.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class TopBarActionsContent(
    private val menuState: MutableState<Boolean>,
    private val showButton: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (showButton) {
            // Unkeyed remember keeps the first menuState even if a new one is passed.
            val onClick = remember { ActionLambda(menuState, 8) }
            IconButton(
                onClick = onClick,
                content = ClearFocusAction.menuIcon
            )
        }
    }
}
