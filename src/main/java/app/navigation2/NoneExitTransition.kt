/*
 * Ignores the transition scope it receives and always returns ExitTransition.None, so departing
 * content disappears at once.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition

/** No-op exit transition. */
object NoneExitTransition : (AnimatedContentTransitionScope<*>) -> ExitTransition {
  override fun invoke(reason: AnimatedContentTransitionScope<*>): ExitTransition = ExitTransition.None
}
