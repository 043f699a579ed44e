/*
 * Builds the main screen's body as a lambda that takes the host's inner padding and stacks the
 * per-tab contents in one full-size box. Each tab's subtree is wrapped in a SaveableStateProvider
 * keyed by its MainTab, so saved UI state survives while that subtree is out of composition. LUCK
 * is composed whenever the config allows it, MESSAGES is always composed, and FRIENDS, MOMENTS and
 * PROFILE are composed only while they are the selected tab. Callbacks pass straight through to
 * the tab contents without being changed.
 */
package app.main.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.model.Moment

/**
 * Nothing is drawn here: the function returns a composable lambda, and the caller must invoke it
 * with the padding its host supplies. The padding modifier comes after the background, so the
 * white background also fills the padded edges.
 */
@Composable
internal fun MainScreenContent3(
    uiState: androidx.compose.runtime.State<app.main.viewmodel.MainUiState>,
    screenState: MainTabConfig,
    saveableStateHolder: SaveableStateHolder,
    selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    onLuckOpen: () -> Unit,
    onLuckRefresh: () -> Unit,
    onLuckSelect: (Almanac) -> Unit,
    onMessageSelect: (Long) -> Unit,
    onMessageAction: (Long, Long) -> Unit,
    onMessagesRefresh: () -> Unit,
    onFriendsOpen: () -> Unit,
    onProfileOpen: () -> Unit,
    onItemClick: (String) -> Unit,
    onMomentsOpen: () -> Unit,
    onFriendsAdd: () -> Unit,
    onFriendsSearch: () -> Unit,
    onFriendsMore: () -> Unit,
    momentsPage: Int,
    onMomentsCompose: () -> Unit,
    onMomentsLike: () -> Unit,
    onMomentsComment: () -> Unit,
    onMomentsShare: () -> Unit,
    onMomentOpen: (Moment) -> Unit,
    onMomentDelete: (Moment) -> Unit,
    onMomentReport: (Moment) -> Unit,
    onProfileEdit: () -> Unit,
    onProfileSettings: () -> Unit,
    onProfileLogout: () -> Unit,
    onProfileAvatar: () -> Unit,
    onProfileBack: () -> Unit,
    onProfileSave: () -> Unit,
    onProfileDelete: () -> Unit
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this box all of the column's height left over after any other children,
        // and fillMaxSize makes it full width.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // This check uses only the config's allowedTabs, not the selected tab, so LUCK stays
            // composed on every tab while it is allowed. It receives selectedTab along with its
            // callbacks.
            if (MainTab.LUCK in screenState.allowedTabs) {
                // Keying the provider by the tab keeps each subtree's saved state separate. When a
                // subtree leaves composition, the holder keeps its state and restores it when the
                // subtree returns under the same key.
                saveableStateHolder.SaveableStateProvider(MainTab.LUCK) {
                    LuckContent(
                        selectedTab = selectedTab,
                        onLuckOpen = onLuckOpen,
                        onLuckRefresh = onLuckRefresh,
                        onLuckSelect = onLuckSelect
                    )
                }
            }
            // MESSAGES has no condition, so it is composed on every call. It is the only content
            // that receives screenState.
            saveableStateHolder.SaveableStateProvider(MainTab.MESSAGES) {
                MessagesContent(
                    selectedTab = selectedTab,
                    onMessageSelect = onMessageSelect,
                    onMessageAction = onMessageAction,
                    onMessagesRefresh = onMessagesRefresh,
                    onFriendsOpen = onFriendsOpen,
                    onProfileOpen = onProfileOpen,
                    screenState = screenState,
                    onItemClick = onItemClick,
                    onMomentsOpen = onMomentsOpen
                )
            }
            // Reading selectedTab.value during composition subscribes to the MutableState.
            // Changing the tab recomposes this box, and FRIENDS is added or removed as a result.
            if (selectedTab.value == MainTab.FRIENDS) {
                saveableStateHolder.SaveableStateProvider(MainTab.FRIENDS) {
                    FriendsContent(
                        onFriendsOpen = onFriendsOpen,
                        onFriendsAdd = onFriendsAdd,
                        onItemClick = onItemClick,
                        onFriendsSearch = onFriendsSearch,
                        onFriendsMore = onFriendsMore,
                        onMessageSelect = onMessageSelect
                    )
                }
            }
            // Box draws its children in order, so this content is drawn over LUCK and MESSAGES
            // when MOMENTS is selected. momentsPage is passed in as a plain value, so a new page
            // number reaches MomentsContent only when this lambda is called again.
            if (selectedTab.value == MainTab.MOMENTS) {
                saveableStateHolder.SaveableStateProvider(MainTab.MOMENTS) {
                    MomentsContent(
                        momentsPage = momentsPage,
                        onMomentsCompose = onMomentsCompose,
                        onMomentsLike = onMomentsLike,
                        onMomentsComment = onMomentsComment,
                        onMomentsShare = onMomentsShare,
                        onMomentOpen = onMomentOpen,
                        onMomentDelete = onMomentDelete,
                        onItemClick = onItemClick,
                        onMomentReport = onMomentReport
                    )
                }
            }
            // The same rule applies to PROFILE: its subtree exists only while PROFILE is selected.
            // Its saved state is restored from the PROFILE key each time it comes back.
            if (selectedTab.value == MainTab.PROFILE) {
                saveableStateHolder.SaveableStateProvider(MainTab.PROFILE) {
                    ProfileContent(
                        onProfileEdit = onProfileEdit,
                        onProfileSettings = onProfileSettings,
                        onProfileLogout = onProfileLogout,
                        onProfileOpen = onProfileOpen,
                        onProfileAvatar = onProfileAvatar,
                        onProfileBack = onProfileBack,
                        onProfileSave = onProfileSave,
                        onProfileDelete = onProfileDelete,
                        onMomentsOpen = onMomentsOpen
                    )
                }
            }
        }
    }
}
