/*
 * Draws the standard Material search icon, with a content description so accessibility services
 * can announce it.
 */
package app.group.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun SearchIconComposable() {
    Icon(imageVector = Icons.Default.Search, contentDescription = "搜索")
}
