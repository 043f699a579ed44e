/*
 * Exit transition lambda that ignores its scope and always returns no exit animation.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition

val ExitTransitionNone: (AnimatedContentTransitionScope<*>) -> ExitTransition =
    { ExitTransition.None }
