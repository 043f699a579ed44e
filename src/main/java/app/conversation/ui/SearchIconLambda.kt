/*
 * Composable content that draws the Search icon at 18 dp with no content description, using Icon's
 * default tint.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SearchIconLambda() {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(18.dp))
    }
}
