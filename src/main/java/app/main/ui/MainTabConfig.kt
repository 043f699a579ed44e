/*
 * Immutable main-screen tab settings; allowedTabs defaults to every visible tab, fallback is
 * MESSAGES, auto-select is MOMENTS.
 */
package app.main.ui

data class MainTabConfig(
    val visibleTabs: List<MainTab>,
    val allowedTabs: Set<MainTab> = visibleTabs.toSet(),
    val fallbackTab: MainTab = MainTab.MESSAGES,
    val autoSelectTab: MainTab? = MainTab.MOMENTS,
    val hideBottomBarTabs: Set<MainTab> = emptySet(),
    val backTargets: Map<MainTab, MainTab> = emptyMap(),
    val showFriendsInMessageMenu: Boolean = false
)
