/*
 * Invokable click handler that opens the chat of its stored group through the view model.
 */
package app.group.ui

import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

/**
 * Click handler that opens the given group.
 */
internal class GroupItemClickLambda(
    private val viewModel: GroupViewModel,
    private val preferenceType: Long,
    private val groupId: Group,
) : () -> kotlin.Unit {
    override fun invoke() {
        val id = groupId.id
        // Launched in the view model's scope, so opening is tied to the view model rather than to
        // the clicked item.
        viewModel.viewModelScope.launch {
            OpenGroupChatSuspend(preferenceType, id, viewModel)(this)
        }
    }
}
