/*
 * Serves as the exit-transition function for navigation back stack entries. It compares the route
 * strings of the initial and target entries, so a destination whose route is null counts as not
 * home and still gets the slide.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

// Slides out to the left, except when leaving or entering "home"
object SlideOutTransition : (@JvmSuppressWildcards AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
	override fun invoke(
		scope: AnimatedContentTransitionScope<NavBackStackEntry>,
	): ExitTransition {
		return if (scope.initialState.destination.route != "home" && scope.targetState.destination.route != "home") {
			scope.slideOutOfContainer(
				towards = AnimatedContentTransitionScope.SlideDirection.Left,
				animationSpec = tween(durationMillis = 180),
			)
		} else {
			// Any transition from home or back to home makes the outgoing screen vanish with no
			// animation.
			ExitTransition.None
		}
	}
}
