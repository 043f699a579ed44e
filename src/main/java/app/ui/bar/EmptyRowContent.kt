/*
 * Emits nothing inside a RowScope and serves as BrandAppTopBar's default actions.
 */
package app.ui.bar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object EmptyRowContent {
    @Composable
    operator fun RowScope.invoke() {
    }
}
