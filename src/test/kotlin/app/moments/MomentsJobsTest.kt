/*
 * End-to-end UI tests that run the real app under Robolectric and check what reaches the server's
 * in-memory store. Each test registers two accounts, makes them mutual friends by writing to the
 * store directly, and logs the app in as the first account. It then drives screens by their
 * visible text. Data from the friend goes through that friend's own authenticated API client,
 * while data owned by the app's user is written straight into the store. Store writes and most
 * store reads are done while holding app.server.lock.
 */
package app.moments

import android.content.Context
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.MeetingApi
import com.garvira.zone.app.data.remote.api.MomentApi
import com.garvira.zone.app.data.remote.dto.request.CreateMeetingRequest
import com.garvira.zone.app.data.remote.dto.request.CreateMomentRequest
import com.garvira.zone.standin.Friendship
import com.garvira.zone.standin.Series
import com.garvira.zone.standin.Work
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.time.LocalDate
import java.time.OffsetDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * 朋友圈、会议与创作：每个用例从启动 App、登录开始，走真实页面，对着替身后端检查结果。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MomentsJobsTest {
    /**
     * Rule that starts the app and its server for each test; every helper below goes through it.
     */
    @get:Rule
    val app = AppHarness(pauseInfiniteAnimations = true)

    /**
     * A getter rather than a stored value, so each use reads the store of the server the current
     * test is running.
     */
    private val store get() = app.server.store

    /** 我（App 里登录的 A）和好友 B；返回 B 的后端身份 */
    private fun signInWithFriend(): AppHarness.ApiUser {
        // Both accounts must exist before the friendship rows below can reference their ids.
        val me = app.register("13800000001", "password1", "小明")
        val friend = app.register("13800000002", "password2", "小红")
        // The friendship is inserted in both directions, keyed by the ordered pair, so it is found
        // whichever user is looked up first.
        synchronized(app.server.lock) {
            store.friendships[me to friend] = Friendship(me, friend)
            store.friendships[friend to me] = Friendship(friend, me)
        }
        // The friend gets a separate API session before the app logs in. It belongs to a different
        // account, so it does not end the app's session.
        val b = app.apiUser("13800000002", "password2")
        app.startToLogin()
        app.login("13800000001", "password1")
        return b
    }

    /**
     * Posts as this API user and returns the id the server assigned. runBlocking keeps the
     * synchronous test thread waiting until the call completes.
     */
    private fun AppHarness.ApiUser.post(content: String): Long = runBlocking {
        api(MomentApi::class.java).createMoment(CreateMomentRequest(content)).getDataOrThrow().id
    }

    /** 我发的动态（直接放进后端；再用 HTTP 登录我会把 App 挤下线） */
    private fun mine(content: String) = synchronized(app.server.lock) {
        // Takes the next moment id from the store and sets the app user as author, so the row
        // counts as "mine" without any HTTP login.
        val m = com.garvira.zone.standin.Moment(store.nextId("moment"), me(), content, null, null, 0, emptySet(), false)
        store.moments[m.id] = m
    }

    /**
     * The !! makes a test fail at once if the app user is not registered yet, so this only works
     * after signInWithFriend.
     */
    private fun me() = app.server.userId("13800000001")!!

    @Test
    fun feedShowsFriendsMoments() {
        val b = signInWithFriend()
        // Posted before opening the feed, so the feed's first load already contains it.
        b.post("周末去爬山")
        app.navigate("friend_moments")
        app.waitForText("周末去爬山")
        assertTrue(app.texts().contains("小红"))
    }

    @Test
    fun publishMomentWithAnImageUploadsThenPosts() {
        signInWithFriend()
        app.navigate("friend_moments")
        app.waitForText("暂无动态")
        app.click("发布朋友圈")
        app.click("从手机相册选择")
        // Writes a real 64-byte file (bytes 0 to 63) to the cache directory, so the upload step
        // has an actual file to send.
        val photo = File(app.context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Calls the picker's result listener directly with the file as a JPEG. This replaces
        // tapping through the picker's own screens, which the test does not drive.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = photo.absolutePath; mimeType = "image/jpeg" }))
        app.waitForText("这一刻的想法")
        app.type("这一刻的想法", "今天天气很好")
        app.click("发表")
        app.waitUntil("moment stored") { synchronized(app.server.lock) { store.moments.values.any { it.content == "今天天气很好" } } }
        // single() also asserts that exactly one moment exists.
        val moment = store.moments.values.single()
        assertEquals(me(), moment.userId)
        // The stored media URLs must contain "http", which shows the image was uploaded and its
        // URL was sent with the post.
        assertTrue(moment.mediaUrls.orEmpty().contains("http"))
        app.waitForText("今天天气很好")
    }

    @Test
    fun likeCommentAndDeleteTheComment() {
        val b = signInWithFriend()
        val id = b.post("新买的相机")
        app.navigate("friend_moments")
        app.waitForText("新买的相机")
        // 赞 and 评论 are on the panel that 更多 opens.
        app.click("更多")
        app.click("赞")
        // The like counts only once the server records it under the app user's id.
        app.waitUntil("like stored") { synchronized(app.server.lock) { store.moments[id]!!.likes.containsKey(me()) } }
        app.click("更多")
        // Waiting for the panel's cancel button confirms the panel has reopened before tapping
        // comment.
        app.waitForText("取消")
        app.click("评论")
        // An @ at the end opens the friends to mention; the one picked replaces it.
        app.typeField("真不错 @")
        app.waitForText("选择提醒的人")
        // clickLowest is used because the friend's name also appears higher up, as the author of
        // the moment in the feed.
        app.clickLowest("小红")
        app.click("发送")
        app.waitUntil("comment stored") {
            // The stored text shows the picked name replacing the trailing @.
            synchronized(app.server.lock) { store.moments[id]!!.comments.any { it.content == "真不错 @小红" && it.userId == me() } }
        }
        // The feed shows a comment as the author's nickname, a full-width colon, then the content.
        app.waitForText("小明：真不错 @小红")
        app.click("小明：真不错 @小红")
        app.waitForText("删除这条评论？")
        // inDialog picks the dialog's delete button rather than any delete label on the page
        // behind it.
        app.click("删除", inDialog = true)
        app.waitUntil("comment deleted") { synchronized(app.server.lock) { store.moments[id]!!.comments.isEmpty() } }
    }

    @Test
    fun deleteMyMoment() {
        signInWithFriend()
        // Seeded as the app user's own moment, because only the author gets a delete action.
        mine("要删掉的动态")
        app.navigate("friend_moments")
        app.waitForText("要删掉的动态")
        app.click("删除")
        app.waitForText("删除这条动态？")
        app.click("删除", inDialog = true)
        // The seeded moment was the only one, so an empty store means it was deleted.
        app.waitUntil("moment deleted") { synchronized(app.server.lock) { store.moments.isEmpty() } }
    }

    @Test
    fun myMomentsListsOnlyMine() {
        val b = signInWithFriend()
        b.post("好友的动态")
        mine("我的第一条")
        app.navigate("friend_moments")
        app.waitForText("好友的动态")
        // My name on the cover opens my moments.
        app.click("小明")
        app.waitForText("我的第一条")
        // The friend's moment must not appear on the page that lists only the app user's moments.
        assertTrue(app.texts().none { it == "好友的动态" })
    }

    @Test
    fun momentDetailOpensFromTheFeed() {
        val b = signInWithFriend()
        b.post("详情里的动态")
        app.navigate("friend_moments")
        app.waitForText("详情里的动态")
        app.click("详情里的动态")
        app.waitForText("详情")
        assertTrue(app.texts().contains("详情里的动态"))
    }

    @Test
    fun aFriendsNewMomentArrivesLive() {
        val b = signInWithFriend()
        app.navigate("friend_moments")
        app.waitForText("暂无动态")
        // Posted while the feed is already open and empty, so the text can only appear through a
        // live update, not a reload.
        b.post("刚刚发的动态")
        app.waitForText("刚刚发的动态")
    }

    @Test
    fun meetingListAndAcceptingAnInvitation() {
        val b = signInWithFriend()
        // The friend creates a meeting with the app user as the only invitee. It starts tomorrow
        // and lasts 30 minutes, and nanoseconds are dropped so the timestamp is shorter.
        val meetingId = runBlocking {
            b.api(MeetingApi::class.java).createMeeting(
                CreateMeetingRequest("周会", "三楼会议室", OffsetDateTime.now().plusDays(1).withNano(0).toString(), 30, listOf(me()))
            ).getDataOrThrow().id
        }
        app.click("工作台")
        app.click("会议通知")
        app.waitForText("会议主题： 周会")
        app.click("接受")
        // Status 1 is the value stored after tapping accept.
        app.waitUntil("rsvp stored") { store.meetings[meetingId]!!.rsvp[me()] == 1 }
        app.waitForText("已接受")
    }

    @Test
    fun meetingDetailOpensFromTheList() {
        val b = signInWithFriend()
        runBlocking {
            b.api(MeetingApi::class.java).createMeeting(
                CreateMeetingRequest("周会", "三楼会议室", OffsetDateTime.now().plusDays(1).withNano(0).toString(), 30, listOf(me()))
            ).getDataOrThrow()
        }
        app.click("工作台")
        app.click("会议通知")
        app.waitForText("会议主题： 周会")
        app.click("查看更多")
        app.waitForText("会议详情")
        assertTrue(app.texts().contains("会议主题： 周会"))
    }

    @Test
    fun publishAMeetingWithAParticipant() {
        signInWithFriend()
        app.click("工作台")
        app.click("会议通知")
        app.click("发起会议")
        app.waitForText("会议主题")
        app.type("请输入", "项目评审")
        app.type("请输入", "二楼")
        // Start date: today, picked on the month page of the date sheet.
        val today = LocalDate.now()
        app.clickRightOf("开始时间")
        // The date sheet shows a year-and-month heading, so waiting for it confirms the sheet is
        // open.
        app.waitForText("${today.year}年${today.monthValue}月")
        app.click(today.dayOfMonth.toString(), inDialog = true)
        app.waitUntil("date sheet closed") { "${today.year}年${today.monthValue}月" !in app.texts() }
        // Start time: the hour wheel is set by tapping the row under the chosen hour.
        val time = app.texts().first { it.matches(Regex("\\d\\d:00")) }
        // Picks an hour other than the one shown, so the change is visible. "09:00" gives 10, and
        // "23:00" gives 22 because there is no hour 24.
        val hour = time.take(2).toInt().let { if (it < 23) it + 1 else it - 1 }
        app.click(time)
        app.click("%02d".format(hour), inDialog = true)
        app.click("关闭", inDialog = true)
        app.waitForText("%02d:00".format(hour))
        // Duration: the wheel row under 1小时, then 确定.
        app.click("1小时")
        app.click("1.5小时", inDialog = true)
        app.click("确定", inDialog = true)
        // Both checks together ensure the old label was replaced, not just joined by the new one.
        app.waitUntil("duration set") { app.texts().let { "1.5小时" in it && "1小时" !in it } }
        app.click("参会人")
        app.waitForText("小红")
        app.click("小红")
        app.click("确定")
        app.waitForText("发起会议")
        app.click("发起")
        app.waitUntil("meeting stored") { synchronized(app.server.lock) { store.meetings.values.any { it.title == "项目评审" } } }
        val meeting = synchronized(app.server.lock) { store.meetings.values.single() }
        // The participants are the organizer and the friend who was picked.
        assertEquals(setOf(me(), app.server.userId("13800000002")!!), meeting.rsvp.keys)
        // 1.5 hours is stored as 90 minutes.
        assertEquals(90, meeting.duration)
        assertEquals("二楼", meeting.location)
        // The stored start carries an offset, so it is converted to the system zone before
        // comparing with the locally picked date and hour.
        val start = OffsetDateTime.parse(meeting.startTime).atZoneSameInstant(java.time.ZoneId.systemDefault())
        assertEquals(today to hour, start.toLocalDate() to start.hour)
        app.waitForText("会议主题： 项目评审")
    }

    @Test
    fun creationIntroShowsOnceThenStarts() {
        signInWithFriend()
        app.navigate("gedada/creation_intro")
        app.waitForText("开始你的创作之旅")
        app.click("开始你的创作之旅")
        app.waitUntil("intro left") { app.texts().none { it.contains("开始你的创作之旅") } }
        app.navigate("gedada/creation_intro")
        // The second visit must not show the intro again; waiting 500 ms gives a redirect time to
        // happen before the check.
        app.idle(500)
        assertTrue(app.texts().none { it.contains("开始你的创作之旅") })
    }

    /**
     * Seeds one series and one work owned by the app user under the lock, and returns the work's
     * id.
     */
    private fun seedCreation(): Long = synchronized(app.server.lock) {
        val series = Series(store.nextId("series"), me(), "晨读")
        store.series[series.id] = series
        Work(store.nextId("work"), me(), series.id, "第一篇", "读书笔记", null).also { store.works[it.id] = it }.id
    }


    @Test
    fun myCreationsOfTheDayAndDeletingOne() {
        signInWithFriend()
        val id = seedCreation()
        app.navigate("gedada/simple_creation")
        app.waitForText("读书笔记")
        // The date strip: yesterday has nothing, today has the work.
        val yesterday = LocalDate.now().minusDays(1)
        // The date strip labels past days as month/day without zero padding.
        app.click("${yesterday.monthValue}/${yesterday.dayOfMonth}")
        app.waitForText("这一天还没有作品")
        app.click("今天")
        app.waitForText("读书笔记")
        // A long press, not a tap, opens the delete confirmation; a tap opens the report choices,
        // as the next test shows.
        app.longClick("读书笔记")
        app.waitForText("删除这条作品？")
        app.click("删除", inDialog = true)
        app.waitUntil("work deleted") { synchronized(app.server.lock) { !store.works.containsKey(id) } }
        app.waitForText("这一天还没有作品")
    }

    @Test
    fun reportingACreation() {
        signInWithFriend()
        val id = seedCreation()
        app.navigate("gedada/simple_creation")
        app.waitForText("读书笔记")
        app.click("读书笔记")
        app.waitForText("欺诈骗钱")
        app.click("欺诈骗钱")
        app.waitUntil("report stored") { synchronized(app.server.lock) { store.reports.isNotEmpty() } }
        val report = synchronized(app.server.lock) { store.reports.single() }
        // The store keeps each report as a map, so its fields are read by key.
        assertEquals(id, report["target_id"])
        assertEquals("欺诈骗钱", report["reason"])
    }
}
