/*
 * Acts as a navigation content lambda that receives an animated scope, a back stack entry, a
 * composer and change flags. Its only work is to open a Compose trace section and close it again,
 * each step taken only when a trace is in progress.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.ui.callbacks.NavBackStackEntry

object NavHostContentLambda : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(127448943, changed, -1, "androidx.navigation.compose.ComposableSingletons\$ComposeNavigatorKt.lambda-1.<anonymous> (ComposeNavigator.kt:62)")
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
