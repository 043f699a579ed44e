/*
 * Provides one shared lazy-list item body that adds fixed vertical space.
 */
package app.group.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SpacerItemContent {
    /**
     * Adds a 24 dp gap, for example at the end of a LazyColumn.
     */
    val instance: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(24.dp)) }
}
