/*
 * Draws the Material search icon with a null content description, so accessibility services treat
 * it as decorative; the companion keeps one shared instance.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Search icon composable
 */
class SearchIconComposable {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null
        )
    }

    companion object {
        val INSTANCE = SearchIconComposable()
    }
}
