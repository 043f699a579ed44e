package app.group.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.fraud.ui.TopBar

/**
 * The back action in the top bar runs the given callback.
 */
class JoinRequestsContent(private val content: () -> Unit) {
    @Composable
    operator fun invoke() {
        TopBar(
            title = "入群申请",
            onBack = content,
            backgroundColor = Color.Black,
        )
    }
}
