/*
 * Starts one upload coroutine per media item in the caller's scope, after estimating upload sizes
 * for the whole batch. A shared semaphore caps concurrency at three, or at one if any item is a
 * video. An empty batch returns an empty list at once.
 */
package app.moments.friends

import app.moments.MediaType2
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

class FriendStatusLoader(private val viewModel: FriendsViewModel, private val friends: List<PublishMedia>) {
    suspend fun load(scope: CoroutineScope): List<String> {
        if (friends.isEmpty()) return emptyList()
        val statuses = viewModel.estimateUploadSizes(friends)
        val counts = WeightedPicker(statuses)
        // Any video in the batch limits the work to one at a time.
        val job =
            Semaphore(
                if (friends.any { f -> f.type == MediaType2.VIDEO }) 1
                else 3,
            )
        // awaitAll returns results in the same order as friends and throws if any coroutine fails.
        val deferred = friends.mapIndexed { index, f -> scope.async(block = UploadMomentMediaCoroutine(job, viewModel, counts, index, f)) }.takeIf { it.isNotEmpty() }?.awaitAll()
        return deferred ?: emptyList()
    }
}
