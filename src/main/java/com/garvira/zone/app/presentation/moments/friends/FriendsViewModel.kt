/*
 * Keeps the friends moments screen state in one MutableStateFlow and updates it from repository
 * calls, websocket moment events and publish progress callbacks. Timeline and my-moments pages
 * load through refreshTimeline and refreshMyMoments. Each load gets a sequence number, and a
 * response is dropped if a newer load has started or the list has moved on. Single moments come
 * back through loadMomentDetail and applyMomentUpdate. While a page refresh is in flight,
 * applyMomentUpdate records the moment as an overlay, and the refreshed page gets it put back.
 * Locally deleted ids and the visibility rule filter every merged page.
 */
package com.garvira.zone.app.presentation.moments.friends

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import app.moments.MediaType2
import app.moments.MomentsUiState
import app.moments.friends.CurrentUserLoader
import app.moments.friends.DetailSuccess
import app.moments.friends.LoadMomentDetail
import app.moments.friends.MarkerInterface
import app.moments.friends.MomentFailure
import app.moments.friends.NoOpHolder
import app.moments.friends.PublishMedia
import app.moments.friends.PublishMediaMomentAction
import app.moments.friends.RealtimeMomentOverlay
import app.moments.friends.ToggleLikeAction
import app.moments.friends.WeightedPicker
import app.moments.friends.momentRealtimeRefresh
import app.moments.friends.upsertMoment
import app.moments.friends.withCommentUpdate
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.data.websocket.MomentRealtimeEvent
import com.garvira.zone.app.data.websocket.WsEventDispatcher
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentUserBrief
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMomentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

@HiltViewModel
class FriendsViewModel @Inject constructor(
    internal val momentRepository: IMomentRepository,
    internal val authRepository: IAuthRepository,
    internal val friendRepository: IFriendRepository,
    internal val ossUploadManager: OSSUploadManager,
    private val wsEventDispatcher: WsEventDispatcher
) : ViewModel() {
    /**
     * Internal, so it can be written from elsewhere in the module; state is the read-only view of
     * it.
     */
    internal val _state: MutableStateFlow<MomentsUiState> = MutableStateFlow(MomentsUiState())
    val state = _state.asStateFlow()
    private val pendingRequests = LinkedHashMap<Long, Any>()
    /**
     * Ids announced by a New websocket event and not yet applied; applyMomentUpdate reads
     * membership to force insertion, and fallbackToTimelineRefresh only acts on ids still in here.
     */
    private val detailRefreshIds = LinkedHashSet<Long>()
    // Limits concurrent moment detail requests
    private val actionJob = Semaphore(3)
    /**
     * Realtime moment updates received while a timeline refresh is in flight, keyed by moment id
     * and laid back onto the page that refresh returns.
     */
    private val timelineOverlays = LinkedHashMap<Long, RealtimeMomentOverlay>()
    /**
     * Newest request sequence per moment id for loadMomentDetail; an entry exists only while the
     * owning request is pending.
     */
    private val detailRequestSeqs = LinkedHashMap<Long, Long>()
    /**
     * Same role as timelineOverlays, for the my-moments list.
     */
    private val myMomentOverlays = LinkedHashMap<Long, RealtimeMomentOverlay>()
    /**
     * Bumped on every timeline load; a response is used only while its sequence is still the
     * latest.
     */
    private var timelineSeq = 0L
    private var myMomentsSeq = 0L
    private var detailSeq = 0L
    /**
     * Sequence of the timeline refresh still in flight, or null; a non-null value is what makes
     * applyMomentUpdate record timeline overlays.
     */
    private var timelineRefreshId: Long? = null
    private var myMomentsRefreshId: Long? = null
    /** 本地已删除的动态 id，加载中的分页不再带回 */
    private val deletedMomentIds = LinkedHashSet<Long>()

    init {
        viewModelScope.launch {
            AppLogger.i("[MomentsVM] Subscribe websocket moment events")
            // collect suspends for the life of viewModelScope, so the rest of init runs in
            // separately launched coroutines.
            wsEventDispatcher.momentEvents.collect { event ->
                val known = event.momentId in state.value.moments.map { it.id } ||
                    event.momentId in state.value.myMoments.map { it.id } || state.value.detailMoment?.id == event.momentId
                // known is read once from the current state before dispatch; an id counts if it is
                // in moments or myMoments or is the open detail.
                when (event) {
                    is MomentRealtimeEvent.New -> {
                        // 新动态：拉取详情后插入列表
                        detailRefreshIds += event.momentId
                        // Each fetch runs in its own coroutine, so a slow detail request does not
                        // hold up later events in the collector.
                        viewModelScope.launch {
                            momentRealtimeRefresh(this@FriendsViewModel, event.momentId)
                        }
                    }
                    is MomentRealtimeEvent.Liked, is MomentRealtimeEvent.Commented -> {
                        // 只刷新已在列表或详情中的动态
                        if (known) viewModelScope.launch {
                            momentRealtimeRefresh(this@FriendsViewModel, event.momentId)
                        }
                    }
                }
            }
        }
        // CurrentUserLoader is the coroutine body here and gets this ViewModel; it runs
        // concurrently with the first timeline refresh started on the next line.
        viewModelScope.launch(block = CurrentUserLoader(this))
        refreshTimeline(true)
    }

    /**
     * Returns DetailSuccess or MomentFailure only for the newest call per moment id; an older call
     * returns NoOpHolder.INSTANCE. Example: calls A (seq 5) and B (seq 6) for moment 12; when A
     * finishes, detailRequestSeqs[12] is 6, so A yields the no-op and only B counts. The semaphore
     * lets at most three getMomentDetail calls run at once.
     */
    suspend fun loadMomentDetail(momentId: Long): MarkerInterface {
        var outcome: MarkerInterface = NoOpHolder.INSTANCE
        val seq = ++detailSeq
        detailRequestSeqs[momentId] = seq
        try {
            val result = actionJob.withPermit {
                momentRepository.getMomentDetail(momentId)
            }
            // Only the latest request for this moment produces a result
            if (detailRequestSeqs[momentId] == seq) {
                outcome = result.fold(
                    onSuccess = { DetailSuccess(it) },
                    onFailure = { MomentFailure(it) }
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller is not turned into a moment failure.
            throw e
        } catch (e: Exception) {
            if (detailRequestSeqs[momentId] == seq) {
                outcome = MomentFailure(e)
            }
        } finally {
            // Only the owning request clears the entry; a superseded one must leave the newer
            // sequence in place.
            if (detailRequestSeqs[momentId] == seq) {
                detailRequestSeqs.remove(momentId)
            }
        }
        return outcome
    }

    /**
     * The no-op outcome of a superseded call falls into the else branch and changes nothing.
     */
    private suspend fun refreshMomentDetail(momentId: Long) {
        when (val result = loadMomentDetail(momentId)) {
            is DetailSuccess -> {
                applyMomentUpdate(result.detail)
            }
            is MomentFailure -> {
                AppLogger.e(result.error, "[MomentsVM] Refresh moment detail failed")
                // showError is false, so a failed background refresh only clears the moment's
                // comment-loading flag and keeps the shown error as it was.
                markLoadFailed(momentId, result.error, "刷新动态详情失败", false)
                fallbackToTimelineRefresh(momentId)
            }
            else -> Unit
        }
    }

    /**
     * Blank text, or a call made while isCommenting is already true, returns before anything is
     * launched.
     */
    fun addComment(momentId: Long, content: String, replyToId: Long?) {
        val trimmed = content.trim()
        if (trimmed.isEmpty() || state.value.isCommenting) return
        viewModelScope.launch {
            _state.update { it.copy(isCommenting = true, error = null) }
            val result = momentRepository.addComment(
                momentId = momentId,
                content = trimmed,
                replyToUserId = replyToId
            )
            // On success the count goes up locally at once, and the detail load that follows
            // replaces the moment with server data.
            result.fold(
                onSuccess = { comment ->
                    applyCommentUpdate(momentId, 1L, null)
                    // 评论成功后重新加载详情
                    viewModelScope.launch { refreshMomentDetail(comment.momentId) }
                    _state.update {
                        it.copy(
                            isCommenting = false,
                            commentingMomentId = null,
                            commentReplyToUser = null
                        )
                    }
                },
                onFailure = { throwable ->
                    _state.update {
                        it.copy(
                            isCommenting = false,
                            error = throwable.message ?: "发表评论失败"
                        )
                    }
                }
            )
        }
    }

    /**
     * On success applyCommentUpdate gets delta -1 and the deleted commentId; on failure only the
     * error text changes.
     */
    fun deleteComment(momentId: Long, commentId: Long) {
        viewModelScope.launch {
            val result = momentRepository.deleteComment(momentId, commentId)
            result.fold(
                onSuccess = {
                    applyCommentUpdate(momentId, -1L, commentId)
                },
                onFailure = { throwable ->
                    _state.update { it.copy(error = throwable.message ?: "删除评论失败") }
                }
            )
        }
    }

    /**
     * refresh true starts again from a null cursor and clears my-moment overlays; false continues
     * after the id of the last loaded moment.
     */
    fun refreshMyMoments(refresh: Boolean) {
        val seq = ++myMomentsSeq
        val cursor = if (refresh) null else state.value.myMoments.lastOrNull()?.id
        if (refresh) {
            myMomentsRefreshId = seq
            myMomentOverlays.clear()
            _state.update {
                it.copy(
                    isMyMomentsLoading = true,
                    isMyMomentsLoadingMore = false,
                    myMomentsHasMore = true,
                    error = null
                )
            }
        } else {
            _state.update { it.copy(isMyMomentsLoadingMore = true, error = null) }
        }
        viewModelScope.launch {
            momentRepository.getMyMoments(cursor)
                .onSuccess { result ->
                    if (seq != myMomentsSeq) return@onSuccess
                    // Checked again against the list as it is now; a load-more sent with cursor 40
                    // is dropped if the last loaded id has meanwhile become 35.
                    val actualCursor = if (refresh) null else state.value.myMoments.lastOrNull()?.id
                    if (actualCursor != cursor) return@onSuccess
                    val current = state.value
                    // The page is merged, then deleted ids and moments the current user may not
                    // see are filtered out, then overlays are laid back on. visibleIds comes from
                    // the list before this page, so an overlay that may not insert only touches
                    // moments that were already shown.
                    val merged = mergeMomentPage(current.myMoments, result.moments, replace = refresh)
                        .applyLocalMomentHistoryChanges(current.currentUser?.id)
                        .applyRealtimeMomentOverlays(
                            overlays = myMomentOverlays,
                            visibleIds = current.myMoments.mapTo(HashSet()) { it.id },
                            sortDescending = true
                        )
                    _state.update {
                        it.copy(
                            myMoments = merged,
                            isMyMomentsLoading = false,
                            isMyMomentsLoadingMore = false,
                            myMomentsHasMore = result.hasMore
                        )
                    }
                    // Only the refresh that set myMomentsRefreshId ends overlay tracking. Overlays
                    // whose moment is absent from the merged page are dropped, unless they may
                    // insert and the moment is visible to the current user.
                    if (refresh && myMomentsRefreshId == seq) {
                        val currentUserId = state.value.currentUser?.id
                        myMomentOverlays.entries.removeAll { (id, overlay) ->
                            merged.none { it.id == id } &&
                                (!overlay.insertIfMissing || !overlay.moment.isMomentVisibleTo(currentUserId))
                        }
                        // Null stops applyMomentUpdate from recording further my-moment overlays.
                        myMomentsRefreshId = null
                    }
                }
                .onFailure { error ->
                    if (seq != myMomentsSeq) return@onFailure
                    val actualCursor = if (refresh) null else state.value.myMoments.lastOrNull()?.id
                    if (actualCursor != cursor) return@onFailure
                    // A failed refresh sets hasMore false, so loadMoreMyMoments stops; a failed
                    // load-more keeps the previous flag.
                    _state.update {
                        it.copy(
                            isMyMomentsLoading = false,
                            isMyMomentsLoadingMore = false,
                            myMomentsHasMore = if (refresh) false else it.myMomentsHasMore,
                            error = error.message ?: "加载我的动态失败"
                        )
                    }
                }
        }
    }

    /**
     * At most one page loads at a time, and none after the server reported no more.
     */
    fun loadMoreMyMoments() {
        val current = state.value
        if (current.isMyMomentsLoading || current.isMyMomentsLoadingMore || !current.myMomentsHasMore) {
            return
        }
        refreshMyMoments(refresh = false)
    }

    /**
     * remove returns false unless a New event marked this id and it has not been applied yet.
     * Failures for other moments, or repeats for this one, do not start a refresh.
     */
    fun fallbackToTimelineRefresh(momentId: Long) {
        if (!detailRefreshIds.remove(momentId)) return
        AppLogger.w("[MomentsVM] Falling back to timeline refresh: momentId=$momentId")
        refreshTimeline(refresh = true)
    }

    /**
     * Same sequence, cursor and overlay handling as refreshMyMoments, for the friends timeline and
     * its isLoading, isLoadingMore and hasMore flags.
     */
    fun refreshTimeline(refresh: Boolean) {
        // A new sequence on every call means any earlier response still in flight is discarded
        // when it lands.
        val seq = ++timelineSeq
        val cursor = if (refresh) null else state.value.moments.lastOrNull()?.id
        if (refresh) {
            timelineRefreshId = seq
            timelineOverlays.clear()
            _state.update {
                it.copy(
                    isLoading = true,
                    isLoadingMore = false,
                    hasMore = true,
                    error = null
                )
            }
        } else {
            _state.update { it.copy(isLoadingMore = true, error = null) }
        }
        viewModelScope.launch {
            momentRepository.getTimeline(cursor)
                .onSuccess { result ->
                    if (seq != timelineSeq) return@onSuccess
                    val actualCursor = if (refresh) null else state.value.moments.lastOrNull()?.id
                    if (actualCursor != cursor) return@onSuccess
                    val current = state.value
                    val merged = mergeMomentPage(current.moments, result.moments, replace = refresh)
                        .applyLocalMomentHistoryChanges(current.currentUser?.id)
                        .applyRealtimeMomentOverlays(
                            overlays = timelineOverlays,
                            visibleIds = current.moments.mapTo(HashSet()) { it.id },
                            sortDescending = true
                        )
                    _state.update {
                        it.copy(
                            moments = merged,
                            isLoading = false,
                            isLoadingMore = false,
                            hasMore = result.hasMore
                        )
                    }
                    // Ends overlay tracking as in refreshMyMoments; an overlay kept here is one
                    // whose moment is in the merged page, or one that may insert and is visible.
                    if (refresh && timelineRefreshId == seq) {
                        val currentUserId = state.value.currentUser?.id
                        timelineOverlays.entries.removeAll { (id, overlay) ->
                            merged.none { it.id == id } &&
                                (!overlay.insertIfMissing || !overlay.moment.isMomentVisibleTo(currentUserId))
                        }
                        timelineRefreshId = null
                    }
                }
                .onFailure { error ->
                    if (seq != timelineSeq) return@onFailure
                    val actualCursor = if (refresh) null else state.value.moments.lastOrNull()?.id
                    if (actualCursor != cursor) return@onFailure
                    // A failed refresh sets hasMore false so loadMoreTimeline stops; a failed
                    // load-more keeps the old value.
                    _state.update {
                        it.copy(
                            isLoading = false,
                            isLoadingMore = false,
                            hasMore = if (refresh) false else it.hasMore,
                            error = error.message ?: "加载动态失败"
                        )
                    }
                }
        }
    }

    fun deleteMoment(momentId: Long) {
        viewModelScope.launch {
            momentRepository.deleteMoment(momentId)
                .onSuccess {
                    // The id stays in deletedMomentIds, so pages that load later filter it out as
                    // well.
                    deletedMomentIds += momentId
                    val current = state.value
                    _state.update {
                        // Clears the moment from both lists, the open detail, the comment target
                        // and both comment flag sets.
                        it.copy(
                            moments = current.moments.filterNot { moment -> moment.id == momentId },
                            myMoments = current.myMoments.filterNot { moment -> moment.id == momentId },
                            detailMoment = if (current.detailMoment?.id == momentId) null else current.detailMoment,
                            commentingMomentId = if (current.commentingMomentId == momentId) null else current.commentingMomentId,
                            commentReplyToUser = if (current.commentingMomentId == momentId) null else current.commentReplyToUser,
                            loadedCommentMomentIds = current.loadedCommentMomentIds - momentId,
                            loadingCommentMomentIds = current.loadingCommentMomentIds - momentId
                        )
                    }
                }
                .onFailure { error ->
                    _state.update { it.copy(error = error.message ?: "删除动态失败") }
                }
        }
    }

    /**
     * Combines per-item upload percents into one publish progress value. Each item's percent is
     * weighted and averaged, mapped onto 1..95 and throttled. Example: weights 1 and 3, item 0 at
     * 100 and item 1 at 0 give (100*1 + 0*3) / 4 = 25 raw, which maps to 24.
     */
    fun updatePublishProgress(tracker: WeightedPicker, index: Int, percent: Int) {
        val progress = synchronized(tracker) {
            val currentType = index
            val safePct = percent.coerceIn(0, 100)
            // maxOf keeps an item's percent from going back when callbacks arrive out of order.
            tracker.counts[currentType] = maxOf(tracker.counts[currentType], safePct)
            val uploadedBytes = tracker.counts.indices.sumOf { idx ->
                tracker.counts[idx] * tracker.weights[idx]
            }
            val rawProgress = ((uploadedBytes / tracker.totalWeight)
                .toInt()
                .coerceIn(0, 100))
            // Uploads map onto 1..95; the rest is left for the final publish step
            val mapped = if (rawProgress <= 0) {
                0
            } else {
                (((rawProgress * 95) + 99) / 100).coerceIn(1, 95)
            }
            val now = SystemClock.elapsedRealtime()
            // Below 95, a value is dropped when it does not exceed the last shown value or comes
            // within 250 ms of it. The return leaves the whole method, so the state is left as it
            // is. 95 always passes, and so does the first value, while lastProgress is negative.
            if (mapped < 95) {
                val last = tracker.lastProgress
                // Skip values that do not advance or arrive within 250 ms of the last update
                if (last >= 0 && (mapped <= last || now - tracker.lastUpdateAt < 250L)) return
            }
            tracker.lastUpdateAt = now
            tracker.lastProgress = mapped
            mapped
        }
        // Set outside the lock; the value is already between 0 and 95 here.
        _state.update {
            it.copy(
                publishProgress = progress.coerceIn(0, 100)
            )
        }
    }

    fun clearError() {
        _state.update { it.copy(error = null) }
    }

    /** 开始一次新的发表：清掉上一次的发表进度和错误 */
    fun clearDraft() {
        _state.update { it.copy(publishProgress = null, error = null) }
    }

    fun setCommentTarget(momentId: Long, replyToUser: MomentUserBrief?) {
        _state.update { it.copy(commentingMomentId = momentId, commentReplyToUser = replyToUser) }
    }

    fun clearCommentTarget() {
        _state.update { it.copy(commentingMomentId = null, commentReplyToUser = null) }
    }

    fun showSheet() {
        _state.update { it.copy(publishActionSheetVisible = true) }
    }

    fun hideSheet() {
        _state.update { it.copy(publishActionSheetVisible = false) }
    }

    /**
     * The throwable's message is used unless it is null or blank. The error field changes only
     * when showError is true, but the moment always leaves loadingCommentMomentIds.
     */
    fun markLoadFailed(momentId: Long, throwable: Throwable, fallbackMessage: String, showError: Boolean) {
        val message = throwable.message?.takeIf { it.isNotBlank() } ?: fallbackMessage
        _state.update { current ->
            current.copy(
                error = if (showError) message else current.error,
                loadingCommentMomentIds = current.loadingCommentMomentIds - momentId
            )
        }
    }

    /**
     * Writes the moment into both lists and the open detail, and marks its comments as loaded. For
     * an id from a New event, forceReplace is set; in myMoments it is set only when the moment
     * belongs to the current user.
     */
    internal fun applyMomentUpdate(moment: Moment) {
        val markDetailRefresh = moment.id in detailRefreshIds
        _state.update { current ->
            val currentUserId = current.currentUser?.id
            current.copy(
                moments = current.moments.upsertMoment(moment, forceReplace = markDetailRefresh),
                myMoments = current.myMoments.upsertMoment(
                    moment = moment,
                    forceReplace = markDetailRefresh && currentUserId != null && moment.userId == currentUserId
                ),
                detailMoment = if (current.detailMoment?.id == moment.id) moment else current.detailMoment,
                loadedCommentMomentIds = current.loadedCommentMomentIds + moment.id,
                loadingCommentMomentIds = current.loadingCommentMomentIds - moment.id
            )
        }
        val updatedCurrent = state.value
        // Remember realtime updates so an in-flight page refresh does not overwrite them
        if (timelineRefreshId != null && updatedCurrent.moments.any { it.id == moment.id }) {
            // Only for moments present in the timeline after the update; insertIfMissing stays
            // true once an earlier overlay for the id had it.
            timelineOverlays[moment.id] = RealtimeMomentOverlay(
                moment = moment,
                insertIfMissing = markDetailRefresh || timelineOverlays[moment.id]?.insertIfMissing == true
            )
        }
        if (myMomentsRefreshId != null) {
            val currentUserId = updatedCurrent.currentUser?.id
            val isMine = currentUserId != null && moment.userId == currentUserId
            val alreadyLoaded = updatedCurrent.myMoments.any { it.id == moment.id }
            // Tracked for the user's own moments or ones already listed; insertion is allowed only
            // for a New-event moment that is also the user's.
            if (isMine || alreadyLoaded) {
                myMomentOverlays[moment.id] = RealtimeMomentOverlay(
                    moment = moment,
                    insertIfMissing = (markDetailRefresh && isMine) || myMomentOverlays[moment.id]?.insertIfMissing == true
                )
            }
        }
        // Removed last, because the forceReplace and insertIfMissing decisions above read it;
        // after this, fallbackToTimelineRefresh ignores the id.
        detailRefreshIds -= moment.id
    }

    private fun applyCommentUpdate(momentId: Long, delta: Long, removedCommentId: Long?) {
        _state.update { current ->
            val detail = current.detailMoment
            // The detail is wrapped in a one-element list so the same list extension can patch it.
            val patchedDetail = if (detail != null && detail.id == momentId) {
                listOf(detail).withCommentUpdate(momentId, delta, removedCommentId).first()
            } else {
                detail
            }
            current.copy(
                moments = current.moments.withCommentUpdate(momentId, delta, removedCommentId),
                myMoments = current.myMoments.withCommentUpdate(momentId, delta, removedCommentId),
                detailMoment = patchedDetail
            )
        }
    }

    /**
     * One size per item, in list order. An item without an estimate gets 1 MiB as an image or 20
     * MiB as a video, and every size is at least 1.
     */
    internal suspend fun estimateUploadSizes(mediaItems: List<PublishMedia>): LongArray {
        return mediaItems.map { media ->
            // Fallback when no estimate is available: 1 MiB for images, 20 MiB for videos
            (ossUploadManager.estimateUploadSize(media.uri) ?: when (media.type) {
                MediaType2.IMAGE -> 1_048_576L
                MediaType2.VIDEO -> 20_971_520L
            }).coerceAtLeast(1L)
        }.toLongArray()
    }


    /** 发布动态：正文去空白，媒体按 uri 去重后最多 9 个；正文和媒体都为空或正在发布时不发送 */
    fun publishMoment(text: String, media: List<PublishMedia>, notifyFriends: Boolean, onSuccess: () -> Unit) {
        val trimmed = text.trim()
        // Duplicates by uri are dropped before the limit, so 11 items with 2 repeated uris become
        // 9 distinct ones.
        val limited = media.distinctBy { it.uri }.take(9)
        // Needs text or media and no publish already running; isPublishing is read before the
        // coroutine starts.
        if ((trimmed.isNotEmpty() || limited.isNotEmpty()) && !state.value.isPublishing) {
            viewModelScope.launch { PublishMediaMomentAction(this@FriendsViewModel, limited, trimmed, notifyFriends, onSuccess) }
        }
    }

    fun toggleLike(moment: Moment) {
        viewModelScope.launch { ToggleLikeAction(moment, this@FriendsViewModel) }
    }

    fun loadDetail(momentId: Long) {
        viewModelScope.launch { LoadMomentDetail(this@FriendsViewModel, momentId).run() }
    }

    fun loadMoreTimeline() {
        val current = state.value
        // 同一时间只加载一页，没有更多时不再加载
        if (current.isLoading || current.isLoadingMore || !current.hasMore) return
        refreshTimeline(refresh = false)
    }

    /**
     * distinctBy keeps the first copy, so the already loaded moment wins over a duplicate in the
     * new page; existing [30, 25] plus page [25, 20] gives [30, 25, 20].
     */
    private fun mergeMomentPage(existing: List<Moment>, page: List<Moment>, replace: Boolean): List<Moment> =
        if (replace) page else (existing + page).distinctBy { it.id }

    /** 去掉本地已删除的、当前用户看不到的动态 */
    private fun List<Moment>.applyLocalMomentHistoryChanges(currentUserId: Long?): List<Moment> =
        filter { it.id !in deletedMomentIds && it.isMomentVisibleTo(currentUserId) }

    /** 把刷新期间到达的实时更新放回新页面；列表里没有的只在允许插入时插入 */
    private fun List<Moment>.applyRealtimeMomentOverlays(
        overlays: Map<Long, RealtimeMomentOverlay>,
        visibleIds: Set<Long>,
        sortDescending: Boolean
    ): List<Moment> {
        var merged = this
        for ((id, overlay) in overlays) {
            // Deleted ids are skipped, and so are overlays that may not insert for moments not
            // shown before this page.
            if (id in deletedMomentIds || (!overlay.insertIfMissing && id !in visibleIds)) continue
            merged = merged.upsertMoment(overlay.moment, forceReplace = overlay.insertIfMissing)
        }
        // The result is sorted by id, highest first, so inserted overlays land in order instead of
        // at the end.
        return if (sortDescending) merged.sortedByDescending { it.id } else merged
    }

    /** visibility 1 为仅自己可见 */
    private fun Moment.isMomentVisibleTo(userId: Long?): Boolean = visibility != 1 || userId == this.userId
}
