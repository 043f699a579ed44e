/*
 * Fills the whole screen with a Box and places MainBottomNavigationBar inside it. Only the
 * selected tab index and the four click callbacks are handed to the bar, unchanged. The four
 * Function1 parameters are not passed to it.
 */
package app.main.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.moments.MainBottomNavigationBar

/**
 * Full-screen container holding the main bottom navigation bar.
 */
@Composable
fun MainScreenContent(
    selectedTab: Int,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
    onThirdClick: () -> Unit,
    onFourthClick: () -> Unit,
    onSelect: Function1<*, Unit>,
    onDismiss: Function1<*, Unit>,
    onSearch: Function1<*, Unit>,
    onRefresh: Function1<*, Unit>,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // selectedTab is forwarded as given, with no range check at this level.
        MainBottomNavigationBar(
            selectedTab = selectedTab,
            onFirstClick = onFirstClick,
            onSecondClick = onSecondClick,
            onThirdClick = onThirdClick,
            onFourthClick = onFourthClick,
        )
    }
}
