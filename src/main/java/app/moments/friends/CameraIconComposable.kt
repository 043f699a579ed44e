/*
 * Draws a camera icon at the shared iconSize, tinted white, with a fixed content description for
 * accessibility.
 */
package app.moments.friends

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object CameraIconComposable {
    @Composable
    operator fun invoke() {
        // The tint is always white, whatever the surrounding theme colors are.
        Icon(Icons.Default.CameraAlt, "发布朋友圈", Modifier.size(iconSize), Color.White)
    }
}
