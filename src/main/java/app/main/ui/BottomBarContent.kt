/*
 * Draws the bottom tab bar, or nothing when the selected tab is listed in
 * uiState.hideBottomBarTabs. Each entry of tabs becomes one equal-width TabItem. Its selected
 * flag, enabled flag and badge text come from selectedTab and the three counts. Clicking a tab
 * writes it into selectedTab, a state shared with the caller, so the change recomposes this bar.
 */
package app.main.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BottomBarContent(
    uiState: MainTabConfig,
    selectedTab: MutableState<MainTab>,
    tabs: List<MainTab>,
    momentsCount: Int,
    messagesCount: State<Int>,
    friendsCount: State<Int>,
) {
    if (!uiState.hideBottomBarTabs.contains(selectedTab.value)) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)) {
            // navigationBarsPadding sits on the inner column, so the white Box background still
            // reaches behind the system navigation bar while the tabs stay above it.
            Column(
                modifier = Modifier
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top
            ) {
                HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFDADADA))
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp),
                    color = Color.White,
                    tonalElevation = 0.dp
                ) {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        for (tab in tabs) {
                            val selected = selectedTab.value == tab
                            // A tab is enabled only when its count is above zero, and any tab
                            // other than these three is always disabled; for example, friendsCount
                            // 0 disables FRIENDS.
                            val enabled = when (tab) {
                                MainTab.MESSAGES -> messagesCount.value > 0
                                MainTab.FRIENDS -> friendsCount.value > 0
                                MainTab.MOMENTS -> momentsCount > 0
                                else -> false
                            }
                            // Moments and messages are capped above 99, so 100 shows "99+" and 99
                            // shows "99". Friends are capped at 49 inclusive, so 49 shows "49+"
                            // and 48 shows "48". A zero count still yields "0", not an empty
                            // string.
                            val badgeText = when {
                                tab == MainTab.MOMENTS && momentsCount > 99 -> "99+"
                                tab == MainTab.MOMENTS -> momentsCount.toString()
                                tab == MainTab.MESSAGES && messagesCount.value > 99 -> "99+"
                                tab == MainTab.MESSAGES -> messagesCount.value.toString()
                                tab == MainTab.FRIENDS && friendsCount.value >= 49 -> "49+"
                                tab == MainTab.FRIENDS -> friendsCount.value.toString()
                                else -> ""
                            }
                            // Keyed on selectedTab and tab, so the same lambda instance is handed
                            // to TabItem on every recomposition while those keys are unchanged.
                            val onClick: () -> Unit = remember(selectedTab, tab) {
                                { selectedTab.value = tab }
                            }
                            // weight(1f) on every item splits the row width evenly among all tabs.
                            TabItem(
                                tab = tab,
                                selected = selected,
                                enabled = enabled,
                                badgeText = badgeText,
                                onClick = onClick,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
    }
}
