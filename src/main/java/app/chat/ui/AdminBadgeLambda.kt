/*
 * Holds a composable lambda that draws a fixed single-line label in small white text with a little
 * padding, ready to be passed wherever a composable slot is expected.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * No background is drawn here, so the white text is only readable over a background that the
 * caller supplies.
 */
internal val AdminBadgeLambda: @Composable () -> Unit = {
    Text(
        text = "管理员",
        color = Color.White,
        style = MaterialTheme.typography.labelSmall,
        maxLines = 1,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
