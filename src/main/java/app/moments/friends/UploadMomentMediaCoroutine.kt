/*
 * Uploads one media item of a moment being published and returns the string the upload yields. A
 * shared semaphore caps how many uploads run at once, and each progress percent is reported to the
 * view model under this item's index.
 */
package app.moments.friends

import app.moments.MediaType2
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * 上传一条动态媒体，返回访问地址；[limiter] 限制同时上传的数量，进度按 [tracker] 的权重汇总。
 */
internal class UploadMomentMediaCoroutine(
    private val limiter: Semaphore,
    private val viewModel: FriendsViewModel,
    private val tracker: WeightedPicker,
    private val index: Int,
    private val media: PublishMedia
) : suspend (CoroutineScope) -> String {
    /**
     * The permit is held until the upload finishes and is released even if it throws.
     */
    override suspend fun invoke(scope: CoroutineScope): String = limiter.withPermit {
        // Videos upload as VIDEO; every other type uploads as IMAGE.
        val fileType = if (media.type == MediaType2.VIDEO) OSSUploadManager.FileType.VIDEO else OSSUploadManager.FileType.IMAGE
        // The tracker and index let the view model merge this item's percent into overall
        // progress.
        viewModel.ossUploadManager.uploadFile(media.uri, fileType) { percent ->
            viewModel.updatePublishProgress(tracker, index, percent)
        }.await()
    }
}
