/*
 * Supplies a 700 millisecond fade-out exit for animated content, shared through one INSTANCE. The
 * transition scope is cast but otherwise ignored, so every transition gets the same fade.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import kotlin.jvm.internal.Lambda

class FadeOutTransition(i: Int) : Lambda<Any?>(i), Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        val animatedContentTransitionScope = obj as AnimatedContentTransitionScope<*>
        return fadeOut(tween(700))
    }

    companion object {
        @JvmField
        val INSTANCE: FadeOutTransition = FadeOutTransition(1)
    }
}
