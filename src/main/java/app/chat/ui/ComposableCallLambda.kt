/*
 * Draws a bubble tail by passing both arguments to ChatBubbleTail.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ComposableCallLambda(isSent: Boolean, tailColor: Color) {
    ChatBubbleTail(isSent = isSent, color = tailColor)
}
