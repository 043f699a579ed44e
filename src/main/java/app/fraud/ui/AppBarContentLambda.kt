/*
 * Wraps a fixed set of top-bar arguments as a no-argument composable, so the bar can be passed
 * wherever a plain content lambda is expected. The constructor captures every argument, and each
 * recomposition of invoke passes them unchanged to the bar that variant picks.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.bar.BrandAppTopBar

// variant 0 recomposes TopBarScaffold, any other value BrandAppTopBar
class AppBarContentLambda(private val title: @Composable () -> Unit, private val modifier: Modifier, private val onNavigationClick: () -> Unit, private val actions: @Composable RowScope.() -> Unit, private val containerColor: Color, private val contentColor: Color, private val windowInsets: WindowInsets, private val variant: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Any variant other than 0, negative values included, falls to the else branch.
        when (variant) {
            0 -> TopBarScaffold(title, modifier, onNavigationClick, actions, containerColor, contentColor, windowInsets)
            else -> BrandAppTopBar(title, modifier, onNavigationClick, actions, containerColor, contentColor, windowInsets)
        }
    }
}
