/*
 * Reads the auth info, then the conversations of its tenant, and opens the share-contact dialog
 * filled with those conversations in one state update.
 */
package app.profile.ui

import app.core.awaitFirst
import app.core.toMapper
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update

class LoadConversationsJob(private val viewModel: UserProfileViewModel) {

    suspend fun run() {
        val authInfo = viewModel.authRepository.observeAuthInfo().toMapper().awaitFirst()
        val convs = viewModel.conversationRepository
            .observeConversations(authInfo.tenant.id)
            .awaitFirst()
        viewModel._uiState.update { it.copy(showShareContactDialog = true, availableConversations = convs) }
    }
}
