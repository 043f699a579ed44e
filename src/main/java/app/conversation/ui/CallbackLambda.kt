/*
 * Renders one fixed decorative icon: a 30 dp group symbol with a fixed tint, centred inside a Box
 * that adds no size or padding of its own.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CallbackLambda() {
    Box(
        contentAlignment = androidx.compose.ui.Alignment.Center,
        modifier = androidx.compose.ui.Modifier
    ) {
        Icon(
            imageVector = Icons.Default.Groups,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(30.dp),
            tint = Color(0xFF6F7FE6)
        )
    }
}
