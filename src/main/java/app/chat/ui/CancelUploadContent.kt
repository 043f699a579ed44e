/*
 * Holds a composable lambda rather than a function, so it can be passed straight into any
 * composable content slot; it draws a centered close icon.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val CancelUploadContent: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // The icon is always 16 dp and white.
        Icon(Icons.Filled.Close, contentDescription = "\u53D6\u6D88\u4E0A\u4F20", modifier = Modifier.size(16.dp), tint = Color.White)
    }
}
