/*
 * Supplies an enter transition that always returns EnterTransition.None, with one shared companion
 * instance usable wherever a transition function is expected.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition

class NoneEnterTransition : Function1<AnimatedContentTransitionScope<*>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition = EnterTransition.None

    companion object {
        val instance = NoneEnterTransition()
    }
}
