/*
 * Draws the join-requests top bar and passes the stored lambda as its back action.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import app.fraud.ui.AppTopBar

class JoinRequestsContent(private val content: () -> Unit) {
    @Composable
    operator fun invoke() {
        AppTopBar(
            title = "入群申请",
            onBack = content,
        )
    }
}
