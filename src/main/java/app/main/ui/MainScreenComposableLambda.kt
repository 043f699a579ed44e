/*
 * Holds the full argument list of one MainScreen call, including the Compose bookkeeping masks
 * changed, changed1 to changed3, defaults and defaults1, and as a (Composer, Int) -> Unit replays
 * that same call against whatever composer it is given. Every captured value is passed back in the
 * same order it was stored, so the object adds no state of its own. The callbacks, content slots
 * and the two flags isLoading and isEnabled go through untouched, which means a replay shows
 * exactly what the previous call showed.
 */
package app.main.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp

// Restart lambda: re-runs MainScreen with the captured arguments when its scope recomposes.
class MainScreenComposableLambda(
    val headerContent: (MainTab) -> Unit,
    val bodyContent: (MainTab, Dp) -> Unit,
    val onTabSelected: () -> Unit,
    val onAddClick: () -> Unit,
    val onSearchClick: () -> Unit,
    val onProfileClick: () -> Unit,
    val onTabChanged: (MainTab) -> Unit,
    val onNotificationsClick: () -> Unit,
    val onSettingsClick: () -> Unit,
    val onBackClick: () -> Unit,
    val onRefresh: () -> Unit,
    val onMessagesClick: () -> Unit,
    val onContactsClick: () -> Unit,
    val onLogoutClick: () -> Unit,
    val onDismiss: () -> Unit,
    val onConfirm: () -> Unit,
    val onItemSelected: (Dp) -> Unit,
    val onScrollChanged: (Dp) -> Unit,
    val onTextChanged: (Dp) -> Unit,
    val bottomBarContent: () -> Unit,
    val drawerContent: () -> Unit,
    val snackbarContent: () -> Unit,
    val topBarContent: () -> Unit,
    val floatingContent: () -> Unit,
    val isLoading: Boolean,
    val isEnabled: Boolean,
    val onRetry: () -> Unit,
    val onCancel: () -> Unit,
    val onError: () -> Unit,
    val onComplete: () -> Unit,
    val onSelectionChanged: (Dp) -> Unit,
    val onReset: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
    val defaults: Int,
    val defaults1: Int
) : (Composer, Int) -> Unit {
    /**
     * The incoming force argument is never read; forcing comes instead from setting bit 0 of the
     * first mask, so a stored changed of 0b0110 reaches updateChangedFlags as 0b0111.
     */
    override fun invoke(composer: Composer, force: Int) {
        // updateChangedFlags runs on all four changed masks so their per-parameter bits are
        // normalised for the replayed call, while defaults and defaults1 pass through as stored,
        // keeping which parameters used their default values.
        MainScreen(
            headerContent,
            bodyContent,
            onTabSelected,
            onAddClick,
            onSearchClick,
            onProfileClick,
            onTabChanged,
            onNotificationsClick,
            onSettingsClick,
            onBackClick,
            onRefresh,
            onMessagesClick,
            onContactsClick,
            onLogoutClick,
            onDismiss,
            onConfirm,
            onItemSelected,
            onScrollChanged,
            onTextChanged,
            bottomBarContent,
            drawerContent,
            snackbarContent,
            topBarContent,
            floatingContent,
            isLoading,
            isEnabled,
            onRetry,
            onCancel,
            onError,
            onComplete,
            onSelectionChanged,
            onReset,
            composer,
            updateChangedFlags(changed or 1),
            updateChangedFlags(changed1),
            updateChangedFlags(changed2),
            updateChangedFlags(changed3),
            defaults,
            defaults1
        )
    }
}
