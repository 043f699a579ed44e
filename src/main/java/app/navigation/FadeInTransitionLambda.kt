/*
 * Supplies an enter transition that fades content in from zero alpha over 700 ms with no delay;
 * the scope argument is not read.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn

object FadeInTransitionLambda : Function1<AnimatedContentTransitionScope<*>, EnterTransition?> {
    override fun invoke(scope: AnimatedContentTransitionScope<*>) = fadeIn(tween(durationMillis = 700, delayMillis = 0), 0.0f)
}
