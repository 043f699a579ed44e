/*
 * Suspends while collecting the repository's moment events, passing each one to a
 * RealtimeEventCollector built with the view model and 1.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

class MomentEventsCollector(private val viewModel: FriendsViewModel) {
    suspend operator fun invoke() {
        viewModel.momentRepository.momentEvents.collect(RealtimeEventCollector(viewModel, 1))
    }
}
