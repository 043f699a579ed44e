/*
 * Shows a 64 dp play or pause icon in the primary color, chosen from a boolean state.
 */
package chat.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun PlayPauseIconLambda(playingState: State<Boolean>) {
    // Reading the state value here makes the icon recompose when it changes. True shows pause with
    // a pause description, and false shows play.
    Icon(
        if (playingState.value) Icons.Default.PauseCircle else Icons.Default.PlayCircle,
        contentDescription = if (playingState.value) "暂停" else "播放",
        modifier = Modifier.size(64.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}
