/*
 * Draws a 24 dp auto-mirrored back arrow, so it flips under right-to-left layouts, with "返回" as
 * its content description.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun BackIconComposable2() {
            Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    "返回",
                Modifier.size(24.dp),
                    Color(0xE6000000)
            )
    }
