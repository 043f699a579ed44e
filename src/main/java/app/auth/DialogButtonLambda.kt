/*
 * Draws one dialog text button; kind picks its behavior, and each secondary constructor fixes kind
 * by its argument order.
 */
package app.auth

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.group.ui.GroupComposables

class DialogButtonLambda(
    val kind: Int,
    val onClick: () -> Unit,
    val busy: Boolean
) {
constructor(onClick: () -> Unit, busy: Boolean) : this(0, onClick, busy)

constructor(busy: Boolean, onClick: () -> Unit) : this(1, onClick, busy)

@Composable
operator fun invoke() {
    if (kind == 0) {
        TextButton(
            onClick = onClick,
            enabled = !busy,
            content = ComposeLambdas.headerLambda
        )
    } else if (busy) {
        // Kind 1 appears only while busy and stays enabled; when not busy, nothing is drawn.
        TextButton(
            onClick = onClick,
            content = GroupComposables.badgeLambda
        )
    }
}
}
