/*
 * When neither the departing nor the arriving route is home, the old content slides out to the
 * right over 180 ms; any move to or from home exits without animation.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

object SlideOutTransition2 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
  /**
   * A destination with a null route counts as not home.
   */
  override fun invoke(reason: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = if (reason.initialState.destination.route != "home" && reason.targetState.destination.route != "home") {
    reason.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(180))
  } else {
    ExitTransition.None
  }
}
