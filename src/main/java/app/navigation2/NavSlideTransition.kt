/*
 * Enter transition for navigation. Moving to or from the home route shows no animation, and every
 * other change slides in with the Right slide direction over 180 ms. One shared instance is
 * exposed as SLIDE_IN.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal class NavSlideTransition private constructor() : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        if (scope.initialState.destination.route == "home" || scope.targetState.destination.route == "home") {
            EnterTransition.None
        } else {
            scope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(durationMillis = 180))
        }

    companion object {
        val SLIDE_IN = NavSlideTransition()
    }
}
