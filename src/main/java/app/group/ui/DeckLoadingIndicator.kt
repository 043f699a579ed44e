/*
 * Shows a 24dp circular spinner with a 2dp stroke, centered in the Box that the caller's modifier
 * sizes.
 */
package app.group.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 居中的小号加载指示
@Composable
fun DeckLoadingIndicator(modifier: Modifier = Modifier) {
    // With no size from the modifier, the Box just wraps the spinner.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
    }
}
