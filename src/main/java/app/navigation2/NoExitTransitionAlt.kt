/*
 * Behaves exactly like NoExitTransition: it ignores the scope and always returns
 * ExitTransition.None, so no exit animation plays.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition

object NoExitTransitionAlt : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    override fun invoke(p1: AnimatedContentTransitionScope<*>): ExitTransition =
        ExitTransition.None
}
