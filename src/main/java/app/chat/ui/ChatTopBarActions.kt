/*
 * Adds two text buttons to a row, each with its own action. Both are disabled while the action
 * count is zero or less, and their content comes from shared composable lambdas.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class ChatTopBarActions(private val actionCount: Int, private val leadingAction: () -> Unit, private val trailingAction: () -> Unit) {
    @Composable
    operator fun RowScope.invoke() {
        TextButton(onClick = leadingAction, enabled = actionCount > 0, content = ComposeSingletons.contentLambda6)
        TextButton(onClick = trailingAction, enabled = actionCount > 0, content = ComposeSingletons.contentLambda7)
    }
}
