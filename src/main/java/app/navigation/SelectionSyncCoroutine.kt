package app.navigation

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.support.TaskScope
import app.ui.callbacks.NavBackStackEntry

/**
 * Completes the transition of every entry that is no longer on the navigator's back stack
 * and is not queued for disposal.
 */
class SelectionSyncCoroutine(
    private val transitionsInProgress: State<*>,
    private val navigator: PopupNavigator,
    private val disposingEntries: SnapshotStateList<*>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: TaskScope) {
        // The back stack is reread for every entry. An entry still on it, or waiting in
        // disposingEntries, is left for a later pass.
        for (entry in transitionsInProgress.value as Set<NavBackStackEntry>) {
            if (!(navigator.state().backStack.flow.value as List<*>).contains(entry) && !disposingEntries.contains(entry)) {
                navigator.state().completeTransition(entry)
            }
        }
    }
}
