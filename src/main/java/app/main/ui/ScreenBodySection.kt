/*
 * Fills all available space with a Box and passes the six callbacks straight through, in order, to
 * ContentBody.
 */
package app.main.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import friends.ContentBody

@Composable
internal fun ScreenBodySection(
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onItemClick: (Any?) -> Unit,
    onAction: () -> Unit,
    onRefresh: () -> Unit,
    onTabSelect: (Any?) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Arguments are positional, so their order must match ContentBody's parameters.
        ContentBody(onBack, onRetry, onItemClick, onAction, onRefresh, onTabSelect)
    }
}
