/*
 * Supplies an exit-transition function that ignores its scope and always returns
 * ExitTransition.None, so the outgoing screen gets no exit animation.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition

object NoExitTransition : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    override fun invoke(p1: AnimatedContentTransitionScope<*>): ExitTransition =
        ExitTransition.None
}
