/*
 * Fills all available space with a Box and hands its nine callbacks, unchanged and in the same
 * order, to AppNavigation.
 */
package app.main.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import navigation.AppNavigation

@Composable
internal fun ScreenContentSection(
    onBack: () -> Unit,
    onPickMedia: () -> Unit,
    onSecurityTip: () -> Unit,
    onAction: () -> Unit,
    onCancel: () -> Unit,
    onSelectTab: () -> Unit,
    onRefresh: () -> Unit,
    onScroll: () -> Unit,
    onDismiss: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Callbacks are passed by position, so reordering parameters here or in AppNavigation
        // silently swaps which handler fires.
        AppNavigation(
            onBack,
            onPickMedia,
            onSecurityTip,
            onAction,
            onCancel,
            onSelectTab,
            onRefresh,
            onScroll,
            onDismiss
        )
    }
}
