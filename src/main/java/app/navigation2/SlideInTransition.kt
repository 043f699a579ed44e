package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/** Slides in from the side unless either route is home, which enters without a transition. */
object SlideInTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
  /**
   * A null route is not equal to "home", so such destinations slide too. The 180 ms tween matches
   * the exit so both halves finish together.
   */
  override fun invoke(reason: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = if (reason.initialState.destination.route != "home" && reason.targetState.destination.route != "home") {
    reason.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(180))
  } else {
    EnterTransition.None
  }
}
