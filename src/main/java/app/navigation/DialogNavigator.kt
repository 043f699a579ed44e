package app.navigation

import app.ui.callbacks.ConfigSource
import app.ui.callbacks.NavBackStackEntry
import app.ui.callbacks.NavDestination
import app.ui.callbacks.NavOptions
import app.ui.callbacks.NavigatorName

@NavigatorName("dialog")
class DialogNavigator() : ConfigSource() {
    override fun popBackStack(entry: NavBackStackEntry, savedState: Boolean) {
        // The index below is looked up in the stack as it stands before the entry is popped through
        // state.
        val stackEntries = state().backStack.entries.value
        val entryIndex = stackEntries.indexOf(entry)
        state().popBackStack(entry, savedState)
        // Every entry after that index is popped. If indexOf returns -1, all listed entries are
        // popped.
        stackEntries.withIndex().forEach {if (it.index > entryIndex){state().pop(it.value)}  }
    }

    override fun createDestination(): NavDestination {
        return DialogHost(this, DialogContentLambda)
    }

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions) {
        // Entries are pushed in list order. navOptions is not read.
        entries.forEach { state().push(it) }
    }
}
