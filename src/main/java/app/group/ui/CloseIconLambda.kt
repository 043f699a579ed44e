/*
 * Supplies a filled Close icon, sized 28 dp and tinted with a fixed dark color, as shared
 * composable content.
 */
package app.group.ui

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The arguments are positional: icon, description, modifier and tint. The offset comes before the
 * size, moving the 28 dp icon 6 dp along x.
 */
val CloseIconLambda: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, "\u5173\u95ed", Modifier.offset(x = 6.dp).size(28.dp), Color(0xFF333942))
}
