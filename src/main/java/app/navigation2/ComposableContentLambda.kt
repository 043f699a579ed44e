/*
 * Packages a restart of NavigationScreens.AppNavGraph as a Composer-and-Int function, holding the
 * navigator, text, count, flag and mask values it passes back in.
 */
package app.navigation2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.navigation.NavController

/**
 * Recomposes the screen with the arguments it was first composed with.
 */
class ComposableContentLambda(
    val navigator: NavController,
    val title: String,
    val subtitle: String,
    val count: Int,
    val enabled: Boolean,
    val changed: Int,
    val defaults: Int,
    val kind: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The incoming changedFlags are not used; the stored changed mask, with its lowest bit
        // forced on, goes through updateChangedFlags instead.
        NavigationScreens.AppNavGraph(
            navigator,
            title,
            subtitle,
            count,
            enabled,
            composer,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
