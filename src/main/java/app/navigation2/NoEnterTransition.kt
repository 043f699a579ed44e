/*
 * Enter-transition factory for destinations that always returns EnterTransition.None, so screens
 * appear without animation.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition

object NoEnterTransition : Function1<AnimatedContentTransitionScope<*>, EnterTransition> {
    override fun invoke(arg: AnimatedContentTransitionScope<*>): EnterTransition {
        return EnterTransition.None
    }
}
