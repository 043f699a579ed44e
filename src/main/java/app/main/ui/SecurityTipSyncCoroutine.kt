/*
 * Reconciles the selected tab and tip visibility against a MainTabConfig each time it runs.
 */
package app.main.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps selectedTab and tipVisible in sync with tipState.
 */
class SecurityTipSyncCoroutine(
    private val tipState: MainTabConfig,
    private val selectedTab: MutableState<MainTab>,
    private val tipVisible: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A tab outside allowedTabs is replaced by fallbackTab before the auto-select check.
        if (tipState.allowedTabs.contains(selectedTab.value).not()) {
            selectedTab.value = tipState.fallbackTab
        }
        val autoTab = tipState.autoSelectTab
        if (autoTab == null) {
            tipVisible.value = false
        } else if (!tipVisible.value) {
            selectedTab.value = autoTab
            tipVisible.value = true
        }
    }
}
