/*
 * View-model tests that check the rules behind moments, meetings and creations without a server.
 * Each repository implements its interface by delegating to a proxy that throws on any call, and
 * overrides only the methods a test uses. Those overrides append readable lines to calls, which
 * tests compare exactly, so any missing, extra or reordered request shows up. After each action
 * the main looper is drained so launched coroutines finish. Live moment events are fed through a
 * MutableSharedFlow placed inside a WsEventDispatcher that is built without its constructor.
 */
package app.moments

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.data.websocket.MomentRealtimeEvent
import com.garvira.zone.app.data.websocket.WsEventDispatcher
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.MeetingMember
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.MomentLikeUserBrief
import com.garvira.zone.app.domain.model.MomentTimelinePage
import com.garvira.zone.app.domain.model.MomentUserBrief
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.ICreationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMeetingRepository
import com.garvira.zone.app.domain.repository.IMomentRepository
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import java.lang.reflect.Proxy
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Any call a test does not expect fails it.
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("unexpected call ${m.name}") } as T

/** Allocated without running the constructor. */
private fun <T> allocate(type: Class<T>): T {
    // Reads the static theUnsafe field with reflection. allocateInstance then creates an object
    // whose fields keep default values, because no constructor or initializer runs.
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    @Suppress("UNCHECKED_CAST")
    return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
}

/**
 * Rules the moment, meeting and creation jobs rest on, checked at the view models with repositories that record calls.
 */
@RunWith(RobolectricTestRunner::class)
class MomentsRulesTest {

    /**
     * Id 1 is the value the tests expect in likes and in meeting members.
     */
    private val me = User(1, 1, "me", "", nickname = "我", createdAt = 0, updatedAt = 0)
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private val calls = mutableListOf<String>()

    /**
     * Supplies a logged-in user and tenant; the view models take the current user from here.
     */
    private val auth = object : IAuthRepository by unused<IAuthRepository>() {
        override fun observeAuthInfo(): Flow<AuthInfo?> = flowOf(AuthInfo("t", null, user = me, tenant = Tenant(1, "system", "系统", createdAt = 0)))
    }
    private val friends = object : IFriendRepository by unused<IFriendRepository>() {
        override fun observeFriends(tenantId: Long, userId: Long): Flow<List<Friend>> = flowOf(emptyList())
    }

    private val moments = object : IMomentRepository by unused<IMomentRepository>() {
        // Mutable so tests can add or replace moments. It starts with moment 5, written by user 2.
        val server = linkedMapOf(5L to moment(5, userId = 2))
        // Returns every stored moment, newest id first, as a single page with no more pages.
        override suspend fun getTimeline(cursor: Long?, pageSize: Int) =
            Result.success(MomentTimelinePage(server.values.sortedByDescending { it.id }, hasMore = false))
        override suspend fun getMomentDetail(momentId: Long): Result<Moment> {
            calls += "detail $momentId"
            // An unknown id fails the same way a missing moment would.
            return server[momentId]?.let { Result.success(it) } ?: Result.failure(Exception("动态不存在"))
        }
        override suspend fun createMoment(content: String, mediaUrls: List<String>, location: String?, visibility: Int, visibilityUserIds: List<Long>, anonymous: Boolean): Result<Moment> {
            calls += "create '$content' media=$mediaUrls visibility=$visibility"
            // A created moment always comes back with id 30, which the publish test looks for.
            return Result.success(moment(30, userId = me.id, content = content))
        }
        override suspend fun likeMoment(momentId: Long) = Result.success(Unit).also { calls += "like $momentId" }
        override suspend fun unlikeMoment(momentId: Long) = Result.success(Unit).also { calls += "unlike $momentId" }
        override suspend fun addComment(momentId: Long, content: String, replyToUserId: Long?): Result<MomentComment> {
            calls += "comment $momentId '$content' replyTo=$replyToUserId"
            // The returned comment has id 70, the id the delete step uses.
            return Result.success(MomentComment(70, momentId, me.id, null, content, replyToUserId, null, ""))
        }
        override suspend fun deleteComment(momentId: Long, commentId: Long) = Result.success(Unit).also { calls += "uncomment $momentId/$commentId" }
    }

    /**
     * tryEmit reaches only collectors that are already subscribed; the buffer lets it return
     * without suspending. The view model must therefore be built and idled before any event is
     * sent.
     */
    private val momentEvents = MutableSharedFlow<MomentRealtimeEvent>(extraBufferCapacity = 4)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the clock by one second, which covers the 300 ms delay before a live event loads
     * its moment.
     */
    private fun afterLiveRefresh() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    private fun friendsViewModel(): FriendsViewModel {
        // Only momentEvents of the dispatcher is read by the view model.
        val dispatcher = allocate(WsEventDispatcher::class.java)
        // The dispatcher was allocated without its constructor, so its private field is set by
        // reflection.
        WsEventDispatcher::class.java.getDeclaredField("momentEvents").apply { isAccessible = true }.set(dispatcher, momentEvents)
        // Idling runs the first timeline load and starts the event subscription.
        return FriendsViewModel(moments, auth, friends, allocate(OSSUploadManager::class.java), dispatcher).also { idle() }
    }

    @Test
    fun anEmptyMomentIsNotSentAndTextIsTrimmedWithItsVisibility() {
        val viewModel = friendsViewModel()
        var published = 0
        // Whitespace-only text must send nothing, skip the callback, and leave publishing off.
        viewModel.publishMoment("   ", emptyList(), notifyFriends = true) { published++ }
        idle()
        assertEquals(emptyList<String>(), calls)
        assertFalse(viewModel.state.value.isPublishing)

        viewModel.publishMoment("  今天天气好 ", emptyList(), notifyFriends = false) { published++ }
        idle()
        // The text is trimmed before sending. With notifyFriends off, visibility 1 is sent.
        assertEquals(listOf("create '今天天气好' media=[] visibility=1"), calls)
        assertEquals(1, published)
        // The created moment goes to the top of both the feed and the user's own list.
        assertEquals(30L, viewModel.state.value.moments.first().id)
        assertEquals(30L, viewModel.state.value.myMoments.first().id)
    }

    @Test
    fun likeAndUnlikeMoveTheCountAndTheCurrentUserInTheLikes() {
        val viewModel = friendsViewModel()
        viewModel.toggleLike(viewModel.state.value.moments.single())
        idle()
        val liked = viewModel.state.value.moments.single()
        // The like is reflected locally: no detail reload appears in calls. The count goes 0 to 1
        // and user 1 is added, and unlike reverses both.
        assertEquals(listOf(true, 1L, listOf(1L)), listOf(liked.isLiked, liked.likeCount, liked.likes.map { it.userId }))

        viewModel.toggleLike(liked)
        idle()
        val unliked = viewModel.state.value.moments.single()
        assertEquals(listOf("like 5", "unlike 5"), calls)
        assertEquals(listOf(false, 0L, emptyList<Long>()), listOf(unliked.isLiked, unliked.likeCount, unliked.likes.map { it.userId }))
    }

    @Test
    fun commentsAreTrimmedRepliedAndDeletedWithTheMomentId() {
        val viewModel = friendsViewModel()
        viewModel.setCommentTarget(5, MomentUserBrief(2, "小王", null))
        // The blank comment is dropped. The real one is trimmed and sent with reply-to user 2,
        // then the moment is reloaded once, and the comment target is cleared.
        viewModel.addComment(5, "  ", 2)
        viewModel.addComment(5, " 好看 ", 2)
        idle()
        assertEquals(listOf("comment 5 '好看' replyTo=2", "detail 5"), calls)
        assertEquals(null, viewModel.state.value.commentingMomentId)

        calls.clear()
        viewModel.deleteComment(5, 70)
        idle()
        assertEquals("uncomment 5/70", calls.first())
    }

    @Test
    fun aNewMomentArrivingLiveGoesOnTopAndEventsForUnknownMomentsAreIgnored() {
        val viewModel = friendsViewModel()
        moments.server[9L] = moment(9, userId = 3, content = "刚发的")
        // A like on unknown moment 12 must not trigger a load. Only the new moment 9 is fetched,
        // and it is placed above 5.
        momentEvents.tryEmit(MomentRealtimeEvent.Liked(12, 3))
        momentEvents.tryEmit(MomentRealtimeEvent.New(9))
        // A live event waits 300 ms before it loads the moment.
        afterLiveRefresh()
        assertEquals(listOf("detail 9"), calls)
        assertEquals(listOf(9L, 5L), viewModel.state.value.moments.map { it.id })

        // 已在列表中的动态被点赞后刷新为最新详情
        moments.server[5L] = moment(5, userId = 2).copy(likeCount = 1, likes = listOf(MomentLikeUserBrief(3, "小李")))
        momentEvents.tryEmit(MomentRealtimeEvent.Liked(5, 3))
        afterLiveRefresh()
        // last() is used because moment 9 is now first and 5 is last.
        assertEquals(1L, viewModel.state.value.moments.last().likeCount)
    }

    private val meetings = object : IMeetingRepository by unused<IMeetingRepository>() {
        override suspend fun getMyMeetings(page: Int, pageSize: Int): Result<List<Meeting>> {
            calls += "meetings page=$page size=$pageSize"
            return Result.success(listOf(meeting(8, organizerId = 2)))
        }
        override suspend fun replyMeeting(meetingId: Long, status: Int) = Result.success(Unit).also { calls += "rsvp $meetingId $status" }
        override suspend fun createMeeting(title: String, location: String, startTime: String, durationMinutes: Int, participantIds: List<Long>): Result<Meeting> {
            calls += "create $title@$location $startTime ${durationMinutes}min $participantIds"
            return Result.success(meeting(9, organizerId = me.id))
        }
    }

    @Test
    fun meetingsStopPagingOnAShortPageAndAReplySetsOnlyMyStatus() {
        // The moment repository is a throwing proxy, so this view model must not call it at all.
        val viewModel = MomentsViewModel(unused(), unused<ICreationRepository>(), meetings, auth, friends, allocate(OSSUploadManager::class.java))
        idle()
        // The first request asks for page 1 with 20 items. One item comes back, fewer than 20, so
        // paging stops.
        assertEquals(listOf("meetings page=1 size=20"), calls)
        assertFalse(viewModel.uiState.value.meetingsHasMore)

        // Declining sends status 2. Only the app user's member entry changes, from 0 to 2; the
        // organizer keeps 1.
        viewModel.replyMeeting(8, false)
        idle()
        assertEquals("rsvp 8 2", calls.last())
        val members = viewModel.uiState.value.meetings.single().members
        assertEquals(listOf(1, 2), members.map { it.rsvpStatus })
        assertEquals(null, viewModel.uiState.value.replyingMeetingId)

        var done = false
        // The call passes its arguments through unchanged, and the new meeting 9 is put before
        // meeting 8.
        viewModel.publishMeeting("周会", "3楼", "2030-01-02T10:00+08:00", 45, listOf(2L, 3L)) { done = true }
        idle()
        assertEquals("create 周会@3楼 2030-01-02T10:00+08:00 45min [2, 3]", calls.last())
        assertTrue(done)
        assertEquals(listOf(9L, 8L), viewModel.uiState.value.meetings.map { it.id })
    }

    @Test
    fun myCreationsLoadByDateClampFutureDatesAndDeleteLocally() {
        val today = LocalDate.now().toString()
        val creations = object : ICreationRepository by unused<ICreationRepository>() {
            override suspend fun getMyCreations(date: String?, beforeId: Long?, limit: Int): Result<MomentTimelinePage> {
                calls += "mine $date before=$beforeId"
                return Result.success(MomentTimelinePage(listOf(moment(40, me.id), moment(41, me.id)), hasMore = false))
            }
            override suspend fun deleteCreation(workId: Long) = Result.success(Unit).also { calls += "delete $workId" }
        }
        val viewModel = GedadaSimpleCreationViewModel(creations)
        idle()
        // A date three days ahead is clamped to today, and the list is reloaded for today, which
        // is the second request.
        viewModel.selectDate(LocalDate.now().plusDays(3))
        idle()
        assertEquals(LocalDate.now(), viewModel.uiState.value.selectedDate)
        viewModel.deleteCreation(40)
        idle()
        // Deleting removes item 40 locally without another load, leaving 41.
        assertEquals(listOf("mine $today before=null", "mine $today before=null", "delete 40"), calls)
        assertEquals(listOf(41L), viewModel.uiState.value.moments.map { it.id })
    }

    @Test
    fun theCreationIntroShowsOnceThenGoesHome() = runBlocking {
        val preferences = GedadaCreationIntroPreferences(ApplicationProvider.getApplicationContext<Context>())
        val first = GedadaCreationIntroViewModel(auth, preferences)
        waitFor { !first.uiState.value.isLoading }
        assertEquals(null, first.uiState.value.navTarget)

        first.onStartClick()
        waitFor { first.uiState.value.navTarget != null }
        assertEquals(NavTarget.StartCreation, first.uiState.value.navTarget)
        // Tapping start records that user 1 has seen the intro.
        assertTrue(preferences.hasSeen(me.id))

        val second = GedadaCreationIntroViewModel(auth, preferences)
        waitFor { !second.uiState.value.isLoading }
        // A new view model reading the same preferences skips the intro and goes home.
        assertEquals(NavTarget.Home, second.uiState.value.navTarget)
    }

    /** DataStore works on its own thread: idle the main looper until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // The loop stops after 20 seconds even if done never becomes true; the assertions that
        // follow then fail.
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    private companion object {
        /**
         * Builds a moment with no likes or comments that the current user has not liked. The
         * default content is derived from the id.
         */
        fun moment(id: Long, userId: Long, content: String = "动态$id") = Moment(
            id = id, userId = userId, anonymous = false, user = MomentUserBrief(userId, "用户$userId", null), content = content,
            mediaUrls = emptyList(), location = null, visibility = 0, likeCount = 0, commentCount = 0, likes = emptyList(),
            isLiked = false, createdAt = "2030-01-01T10:00:00+08:00", comments = emptyList()
        )

        /**
         * The organizer is stored with status 1 and user 1 with status 0. distinctBy keeps only
         * the organizer entry when user 1 is the organizer, as with the created meeting 9.
         */
        fun meeting(id: Long, organizerId: Long) = Meeting(
            id = id, title = "会议$id", location = null, startTime = "2030-01-02T10:00+08:00", durationMinutes = 60,
            organizerId = organizerId, status = "upcoming", createdAt = "",
            members = listOf(MeetingMember(organizerId, "发起人", null, 1), MeetingMember(1, "我", null, 0)).distinctBy { it.userId }
        )
    }
}
