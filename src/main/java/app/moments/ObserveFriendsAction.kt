/*
 * Collects the friend stream for the user's tenant and id, handing each emission to a
 * StateEventCollector tied to the view model. It suspends until the stream ends or is cancelled.
 */
package app.moments

import app.call.ui.StateEventCollector
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.moments.MomentsViewModel

internal class ObserveFriendsAction(
    private val viewModel: MomentsViewModel,
    private val user: User
) {
    suspend operator fun invoke() {
        this.viewModel.friendRepository.observeFriends(
            this.user.tenantId,
            this.user.id
        ).collect(StateEventCollector(this.viewModel, 4))
    }
}
