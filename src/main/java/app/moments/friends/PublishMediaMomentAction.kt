/*
 * Publishes a moment with media: it marks state as publishing, loads the media through
 * FriendStatusLoader and creates the moment in the repository. It then adds the moment to the
 * front of both moment lists or stores an error message. Each state change is a compareAndSet
 * retry loop on _state, so concurrent updates are not overwritten.
 */
package app.moments.friends

import kotlinx.coroutines.coroutineScope
import logging.AppLogger
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

suspend fun PublishMediaMomentAction(
    viewModel: FriendsViewModel,
    mediaList: List<PublishMedia>,
    text: String,
    notifyFriends: Boolean,
    onSuccess: () -> Unit
) {

        // Retry until the state update is applied atomically
        do {
            val current = viewModel._state.value
        } while (!viewModel._state.compareAndSet(current, current.copy(isPublishing = true, publishProgress = 0, error = null)))
        try {

            val mediaLoader = FriendStatusLoader(viewModel, mediaList)
            // coroutineScope waits for all work the loader starts in it, and rethrows a child's
            // failure into the catch below.
            val mediaModels = coroutineScope { mediaLoader.load(this) }
            // Progress jumps to 95 only when there was media to load; with an empty list it stays
            // at 0 until publishing ends.
            if (mediaList.isNotEmpty()) {
                do {
                    val current = viewModel._state.value
                } while (!viewModel._state.compareAndSet(current, current.copy(publishProgress = 95)))
            }
            // notifyFriends true maps to visibility 0, false to 1.
            val result2 = viewModel.momentRepository.createMoment(text, mediaModels, visibility = if (notifyFriends) 0 else 1)
            result2.onSuccess { moment ->

                do {
                    val current = viewModel._state.value
                } while (!viewModel._state.compareAndSet(
                        current,
                        current.copy(
                            moments = listOf(moment) + current.moments,
                            myMoments = listOf(moment) + current.myMoments,
                            isPublishing = false,
                            publishProgress = null,
                            error = null,
                            isCommenting = false
                        )
                    ))
                onSuccess()
            }
            // A failed result is rethrown so the catch block below does the logging and error
            // state in one place.
            if (result2.isFailure) {
                val exception = result2.exceptionOrNull()
                if (exception != null) {
                    throw exception
                }
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[MomentsVM] Publish media moment failed")
            do {
                val current = viewModel._state.value
            } while (!viewModel._state.compareAndSet(
                    current,
                    current.copy(
                        isPublishing = false,
                        publishProgress = null,
                        error = e.message ?: "发布失败"
                    )
                ))
        }

}
