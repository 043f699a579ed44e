package app.main.ui

import androidx.compose.runtime.MutableState
import nwg.nbn_2

/**
 * Keeps selectedTab and tipVisible in sync with tipState.
 */
class SecurityTipSyncCoroutine(
    private val tipState: MainTabConfig,
    private val selectedTab: MutableState<MainTab>,
    private val tipVisible: MutableState<Boolean>
) : suspend (nbn_2) -> Unit {
    override suspend fun invoke(scope: nbn_2) {
        // A selected tab outside allowedTabs is reset to fallbackTab before the auto-select check.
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
