/*
 * Likes or unlikes a moment through the repository, depending on its current isLiked value. It
 * then applies the change to each copy of that moment held in view-model state, or stores an error
 * message if the call fails.
 */
package app.moments.friends

import logging.AppLogger
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

suspend fun ToggleLikeAction(
    moment: Moment,
    viewModel: FriendsViewModel
) {

        val result = if (moment.isLiked) viewModel.momentRepository.unlikeMoment(moment.id) else viewModel.momentRepository.likeMoment(moment.id)
        result
            .onSuccess {
                // The current user is read once before the retry loop, so a retry reuses it.
                val currentUser = viewModel._state.value.currentUser
                // detailMoment is updated only when it is the same moment; otherwise it is kept as
                // is. Each list receives the original isLiked value, the state before the toggle.
                do {
                    val state = viewModel._state.value
                } while (!viewModel._state.compareAndSet(
                        state,
                        state.copy(
                            moments = MomentListUpdates.applyLikeChange(state.moments, moment.id, moment.isLiked, currentUser),
                            myMoments = MomentListUpdates.applyLikeChange(state.myMoments, moment.id, moment.isLiked, currentUser),
                            detailMoment = state.detailMoment
                                ?.takeIf { it.id == moment.id }
                                ?.let { MomentListUpdates.applyLikeChange(listOf(it), moment.id, moment.isLiked, currentUser).first() }
                                ?: state.detailMoment
                        )
                    ))
            }
            .onFailure { throwable ->
                AppLogger.e(throwable, "[MomentsVM] Toggle like failed")
                do {
                    val state = viewModel._state.value
                } while (!viewModel._state.compareAndSet(state, state.copy(error = throwable.message ?: "操作失败")))
            }

}
