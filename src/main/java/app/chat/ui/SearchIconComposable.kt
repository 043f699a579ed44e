/*
 * Draws the default search icon with no content description.
 */
package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

class SearchIconComposable : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Icon(Icons.Default.Search, null)
  }

  companion object {
    /**
     * A single shared instance that callers can reuse instead of creating new ones.
     */
    val instance = SearchIconComposable()
  }
}
