/*
 * Resolves an animated-content transition for a navigation entry. Case 0 reads the target entry's
 * destination and yields an EnterTransition; any other case reads the initial entry's destination
 * and yields an ExitTransition. Both walk NavDestinationHierarchy.hierarchy from that destination,
 * return the first non-null result of a BottomSheetSpec callback, and otherwise call a captured
 * fallback. The navigator's visibleState decides which callbacks are tried: onConfirm or onHide
 * with popTransition when it is true, and onShow or onDismiss with defaultTransition when it is
 * false.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import app.ui.callbacks.NavBackStackEntry
import app.ui.callbacks.NavDestinationHierarchy
import kotlin.jvm.internal.Lambda

/**
 * Picks the enter (case 0) or exit transition of a destination: the first one declared along its
 * hierarchy, else the matching fallback.
 */
class NavTransitionLambda(
    private val navigator: DialogNavigator2,
    private val popTransition: (AnimatedContentTransitionScope<NavBackStackEntry>) -> Any?,
    private val defaultTransition: (AnimatedContentTransitionScope<NavBackStackEntry>) -> Any?,
    private val caseIndex: Int,
) : Lambda<Any?>(1), (AnimatedContentTransitionScope<NavBackStackEntry>) -> Any? {

    /**
     * The result is null only when no destination in the hierarchy supplies a transition and the
     * chosen fallback also returns null.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): Any? {
        var result: Any? = null
        when (caseIndex) {
            0 -> {
                // The cast throws ClassCastException when the target destination is not a
                // BottomSheetSpec, and reading visibleState as Boolean throws when it holds null.
                val destination = scope.targetState.destination as BottomSheetSpec
                if (navigator.visibleState.value as Boolean) {
                    // Hierarchy entries that are not BottomSheetSpec, or whose callback is null,
                    // are skipped. Once one callback returns non-null, no later entry is invoked.
                    for (dest in NavDestinationHierarchy.hierarchy(destination)) {
                        val transition = if (dest is BottomSheetSpec) dest.onConfirm?.invoke(scope) as EnterTransition? else null
                        if (transition != null) {
                            result = transition
                            break
                        }
                    }
                    if (result == null) {
                        // The fallback's result is cast as well, so a value that is not an
                        // EnterTransition throws here.
                        result = popTransition.invoke(scope) as EnterTransition?
                    }
                    return result
                }
                // Reached only while visibleState is false.
                for (dest in NavDestinationHierarchy.hierarchy(destination)) {
                    val transition = if (dest is BottomSheetSpec) dest.onShow?.invoke(scope) as EnterTransition? else null
                    if (transition != null) {
                        result = transition
                        break
                    }
                }
                if (result == null) {
                    result = defaultTransition.invoke(scope) as EnterTransition?
                }
                return result
            }
            else -> {
                // An exit uses the entry being left, initialState, not the target.
                val destination = scope.initialState.destination as BottomSheetSpec
                if (navigator.visibleState.value as Boolean) {
                    for (dest in NavDestinationHierarchy.hierarchy(destination)) {
                        val transition = if (dest is BottomSheetSpec) dest.onHide?.invoke(scope) as ExitTransition? else null
                        if (transition != null) {
                            result = transition
                            break
                        }
                    }
                    if (result == null) {
                        result = popTransition.invoke(scope) as ExitTransition?
                    }
                    return result
                }
                for (dest in NavDestinationHierarchy.hierarchy(destination)) {
                    // The same first-non-null walk as for entering, here with onDismiss and
                    // defaultTransition.
                    val transition = if (dest is BottomSheetSpec) dest.onDismiss?.invoke(scope) as ExitTransition? else null
                    if (transition != null) {
                        result = transition
                        break
                    }
                }
                if (result == null) {
                    result = defaultTransition.invoke(scope) as ExitTransition?
                }
                return result
            }
        }
    }
}
