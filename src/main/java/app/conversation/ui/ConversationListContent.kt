/*
 * Builds the conversation list's top bar: a black-content TopBarScaffold whose title slot shows
 * ConversationTitle and whose actions slot shows ConversationTopBarActions. It keeps no state of
 * its own and forwards its constructor values on every composition.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.fraud.ui.TopBarScaffold
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

class ConversationListContent(private val headerState: State<*>, private val isSearching: Boolean, private val viewModel: ConversationViewModel, private val popupVisible: MutableState<Boolean>, private val isEditMode: Boolean, private val onOpenSettings: () -> Unit, private val onCreateConversation: () -> Unit, private val onRefresh: () -> Unit, private val onSearch: () -> Unit) {

    @Composable
    operator fun invoke() {
        // These local copies let the slot lambdas capture plain values instead of the enclosing
        // instance.
        val headerState = headerState
        val isSearching = isSearching
        val viewModel = viewModel
        val popupVisible = popupVisible
        val isEditMode = isEditMode
        val onOpenSettings = onOpenSettings
        val onCreateConversation = onCreateConversation
        val onRefresh = onRefresh
        val onSearch = onSearch
        // The values go to differently named parameters: isSearching to showNavigation, isEditMode
        // to showMore, onOpenSettings to onBack, onCreateConversation to onMenu, onRefresh to
        // onSearch and onSearch to onNewChat.
        TopBarScaffold(titleContent = { ConversationTitle(headerState = headerState) }, actions = { ConversationTopBarActions(showNavigation = isSearching, viewModel = viewModel, popupVisible = popupVisible, showMore = isEditMode, onBack = onOpenSettings, onMenu = onCreateConversation, onSearch = onRefresh, onNewChat = onSearch) }, contentColor = Color.Black,)
    }

}
