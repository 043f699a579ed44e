/*
 * Renders a full-width, centered row with a small spinner and a syncing label, both in the outline
 * color. It is typed with an AnimatedVisibilityScope receiver, so it can be passed as
 * AnimatedVisibility content.
 */
package app.conversation.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 同步指示器的复用composable
 */
private val SyncingIndicatorLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No progress value is passed, so the spinner is indeterminate; 14dp with a 2dp stroke
        // keeps it small beside the text.
        CircularProgressIndicator(
            modifier = Modifier.size(14.dp),
            color = MaterialTheme.colorScheme.outline,
            strokeWidth = 2.dp
        )
        // A fixed 8dp gap separates spinner and label; Arrangement.Center centers the pair as one
        // group.
        Spacer(modifier = Modifier.width(8.dp))
        // Uses the same outline color as the spinner, so both read as one muted status line.
        Text(
            text = "同步中...",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.outline
        )
    }
}
