/*
 * Draws a fixed 24 dp dark-grey back arrow with "返回" as its content description; the AutoMirrored
 * icon flips itself in right-to-left layouts.
 */
package friends.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BackArrowIcon() {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack, "返回", modifier = Modifier.size(24.dp), tint = Color(
            0xFF333333
        )
    )
}
