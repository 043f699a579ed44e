/*
 * Pushes and pops back stack entries through the inherited navigator state and exposes a
 * visibleState flag. After each navigate call the flag is false, and after each pop it is true.
 * While pushing, both the entry being added and the entry it covers are put into the
 * transitions-in-progress set. Destinations it creates use the default composable content.
 */
package app.navigation

import androidx.compose.runtime.mutableStateOf
import app.ui.callbacks.ComposableNavigator
import app.ui.callbacks.DialogNavigatorBase
import app.ui.callbacks.NavBackStackEntry
import app.ui.callbacks.NavDestination
import app.ui.callbacks.NavOptions

@ComposableNavigator("composable")
class DialogNavigator2 : DialogNavigatorBase() {
    val visibleState = mutableStateOf(false)

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        state.pop(popUpTo, savedState)
        // The flag is set after the pop, whether or not the pop removed anything.
        this.visibleState.value = true
    }

    override fun createDestination(): NavDestination {
        return ComposableDestination(this, ComposeNavigatorDefaults.content)
    }

    @Suppress("UNCHECKED_CAST")
    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?) {
        for (entry in entries) {
            val navigatorState = state
            val transitionsInProgress = navigatorState.transitionsInProgress
            val transitions = transitionsInProgress.value as Iterable<*>
            val backStack = navigatorState.backStack
            // An entry that is already transitioning and already on the back stack is not pushed again
            if (transitions.any { it === entry } && (backStack.source.value as Iterable<*>).any { it === entry }) {
                continue
            }
            // The current top entry is marked as transitioning too, so both the outgoing and
            // incoming entries are tracked. With an empty back stack only the new entry is added.
            val previousEntry = (backStack.source.value as List<*>).lastOrNull() as NavBackStackEntry?
            if (previousEntry != null) {
                // Adding to a set means an entry already marked stays there once.
                transitionsInProgress.value = (transitionsInProgress.value as Set<Any?>) + previousEntry
            }
            transitionsInProgress.value = (transitionsInProgress.value as Set<Any?>) + entry
            navigatorState.push(entry)
        }
        // This runs once after the loop, even when entries is empty or every entry was skipped.
        this.visibleState.value = false
    }
}
