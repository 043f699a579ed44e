/*
 * Supplies one shared exit transition that fades content out over 700 milliseconds, whatever the
 * scope.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import kotlin.jvm.internal.Lambda

object FadeOutTransition2 : Lambda<ExitTransition>(1), Function1<AnimatedContentTransitionScope<*>, ExitTransition> {
    override fun invoke(p1: AnimatedContentTransitionScope<*>): ExitTransition {
        return fadeOut(animationSpec = tween(durationMillis = 700))
    }
}
