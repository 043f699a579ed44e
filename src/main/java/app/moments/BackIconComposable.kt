/*
 * Draws the auto-mirrored back arrow as a fixed 24dp dark grey icon. It is held as a composable
 * value so it can be passed wherever a slot lambda is expected.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

val BackIconComposable: @Composable () -> Unit = {
    Icon(
        imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "返回",
        modifier = androidx.compose.ui.Modifier.size(24.dp),
        tint = androidx.compose.ui.graphics.Color(0xFF2A2A2A)
    )
}
