/*
 * A click handler whose target depends on kind. Kind 0 expects a FriendsViewModel and loads the
 * moment detail for the id in that view model's scope. Any other kind expects a NavController and
 * opens the conversation settings route for the id. A target of the wrong type throws
 * ClassCastException.
 */
package app.moments.friends

import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.launch

internal class NavigationClick(
    private val target: Any,
    private val conversationId: Long,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = target as FriendsViewModel
                viewModel.viewModelScope.launch {
                    viewModel.loadMomentDetail(conversationId)
                }
            }
            else ->
                (target as NavController).navigate("conversation_settings/$conversationId")
        }
    }
}
