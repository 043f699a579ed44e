/*
 * Draws the Material settings icon with a null contentDescription, so accessibility services skip
 * it.
 */
package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Settings icon used by the chat screen.
 */
@Composable
fun SettingsIconContent() {
    Icon(
        imageVector = Icons.Default.Settings,
        contentDescription = null
    )
}
