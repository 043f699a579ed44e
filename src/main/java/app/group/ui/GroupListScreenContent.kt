/*
 * Draws the group list screen: a tab bar across the top, then one of a loading spinner, an
 * empty-state view or a lazy list of groups. The class is built with its data and shared state,
 * and calling it with the parent's padding values composes the screen. Tab clicks write into the
 * shared selectedTab state, and the loading flag is read from loadingState on each composition, so
 * both can change the screen from outside.
 */
package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.presentation.group.GroupViewModel

class GroupListScreenContent(
    private val groups: List<GroupResponseDto>,
    private val viewModel: GroupViewModel,
    private val currentUserId: Long,
    private val tabs: List<String>,
    private val selectedTab: MutableIntState,
    private val loadingState: State<GroupUiState>
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Remembered with no keys, so one callback survives recompositions; it stores the
                // tapped tab's index in selectedTab, where the owner of that state can read it.
                val onTabSelected = remember { { tab: GroupTab -> selectedTab.intValue = tab.index } }
                GroupTabView(tabs, onTabSelected)
            }
            // Loading takes priority over data: while isLoading is true the spinner is shown even
            // if groups is not empty.
            if (loadingState.value.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else if (groups.isEmpty()) {
                // weight(1f) gives the view all the height left under the tab bar.
                EmptyGroupsView(Modifier.fillMaxSize().weight(1f))
            } else {
                // The list content is rebuilt whenever the groups, the view model or the user change
                val listContent = remember(groups, viewModel, currentUserId) {
                    ChallengeSuccess(groups, viewModel, currentUserId)
                }
                // Takes the remaining height so the list scrolls beneath the fixed tab bar, and
                // the 16dp bottom padding keeps the last item off the bottom edge.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    content = listContent
                )
            }
        }
    }

}
