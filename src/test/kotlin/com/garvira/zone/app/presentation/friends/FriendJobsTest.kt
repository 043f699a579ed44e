package com.garvira.zone.app.presentation.friends

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.inTimeZone
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.UserIdRequest
import com.garvira.zone.app.presentation.chat.ChatFixture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Friend jobs from the app's start, against the stand-in backend, with a second user where one is needed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FriendJobsTest {

    @get:Rule
    val app = AppHarness()

    private fun signIn(): Long {
        val me = app.register("13900000001", "password1", "甲")
        app.startToLogin()
        app.login("13900000001", "password1")
        return me
    }

    /** The other side: 乙, signed in over HTTP. */
    private fun other(): AppHarness.ApiUser {
        app.register("13900000002", "password2", "乙")
        return app.apiUser("13900000002", "password2")
    }

    @Test
    fun searchUserAndSendFriendRequest() {
        val b = other()
        val me = signIn()
        app.navigate("add_friend")
        app.waitForText("添加联系人")
        app.type("搜索", "13900000002")
        app.imeAction("13900000002")
        app.waitForText("乙")
        app.click("添加")
        app.type("输入申请留言", "我是甲")
        app.click("发送")
        app.waitUntil("request at the other side") {
            runBlocking { b.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list }.any { it.fromUserId == me }
        }
    }

    /** 乙 ([other]) asks 甲 to be friends; 甲 signs in and opens the requests. */
    private fun requestFromOther(): AppHarness.ApiUser {
        val b = other()
        app.register("13900000001", "password1", "甲")
        runBlocking { b.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(app.server.userId("13900000001")!!, "我是乙")).getDataOrThrow() }
        app.startToLogin()
        app.login("13900000001", "password1")
        app.navigate("friend_requests")
        app.waitForText("我是乙")
        return b
    }

    @Test
    fun acceptFriendRequest() {
        val b = requestFromOther()
        app.click("通过验证")
        app.waitUntil("friendship at the other side") {
            runBlocking { b.api(FriendApi::class.java).getFriends().getDataOrThrow().list }.any { it.nickname == "甲" }
        }
    }

    @Test
    fun rejectFriendRequest() {
        val b = requestFromOther()
        app.click("拒绝")
        val a = app.apiUser("13900000001", "password1", "web")
        app.waitUntil("request rejected") {
            runBlocking { a.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list }.single().status == "rejected"
        }
        assertTrue(runBlocking { b.api(FriendApi::class.java).getFriends().getDataOrThrow().list }.isEmpty())
    }

    /** The 通讯录 tab's quick-access row opens the friend requests (with their count on it). */
    @Test
    fun openFriendRequestsFromTheFriendsTab() {
        val b = other()
        app.register("13900000001", "password1", "甲")
        runBlocking { b.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(app.server.userId("13900000001")!!, "我是乙")).getDataOrThrow() }
        app.startToLogin()
        app.login("13900000001", "password1")
        app.click("通讯录")
        app.waitForText("新的朋友")
        app.click("新的朋友")
        app.waitForText("我是乙")
    }

    /** The 通讯录 tab lists friends by letter; the search narrows it and a tap opens the friend. */
    @Test
    fun searchTheFriendsTabAndOpenAFriend() {
        val me = app.register("13900000001", "password1", "甲")
        listOf("乙" to "13900000002", "丙" to "13900000003").forEach { (name, phone) ->
            app.register(phone, "password2", name)
            app.apiUser(phone, "password2").also { friend ->
                runBlocking { friend.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(me, "我是$name")).getDataOrThrow() }
            }
        }
        val a = app.apiUser("13900000001", "password1", "web")
        runBlocking {
            val api = a.api(FriendApi::class.java)
            api.getFriendRequests().getDataOrThrow().list.forEach { api.acceptFriendRequest(FriendRequestIdRequest(it.id)).getDataOrThrow() }
        }
        app.startToLogin()
        app.login("13900000001", "password1")
        app.click("通讯录")
        app.waitForText("乙")
        // 丙 (Bing) under B before 乙 (Yi) under Y; the count closes the list
        assertTrue(app.texts().containsAll(listOf("B", "丙", "Y", "乙")))
        app.scrollTo("2位联系人")
        app.type("搜索联系人", "丙")
        app.waitUntil("only 丙 listed") { "乙" !in app.texts() && "丙" in app.texts() }
        app.click("丙")
        app.waitForText("发送消息")
        assertTrue(app.texts().contains("丙"))
    }

    @Test
    fun unblockBlockedUser() {
        other()
        app.register("13900000001", "password1", "甲")
        val a = app.apiUser("13900000001", "password1")
        runBlocking { a.api(FriendApi::class.java).blockUser(UserIdRequest(app.server.userId("13900000002")!!)).getDataOrThrow() }
        app.startToLogin()
        app.login("13900000001", "password1")
        app.navigate("blocked_users")
        app.waitForText("乙")
        app.click("移出")
        app.click("確定")
        app.waitForText("暂无黑名单用户")
        // on the web: a new sign-in on android would end the app's session, and the app's sign-out could land in the next test
        val again = app.apiUser("13900000001", "password1", "web")
        assertTrue(runBlocking { again.api(FriendApi::class.java).getBlockedUsers().getDataOrThrow().list }.isEmpty())
    }

    @Test
    fun otherUsersProfileAddsFriend() {
        val b = other()
        val me = signIn()
        app.navigate("user_profile/${b.id}")
        app.waitForText("乙")
        app.click("添加到通讯录")
        app.waitForText("我是甲") // the note starts as my own name
        app.click("发送")
        app.waitUntil("request at the other side") {
            runBlocking { b.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list }.any { it.fromUserId == me }
        }
    }

    @Test
    fun myQrCodeFromBackend() {
        signIn()
        app.navigate("my_qr_code")
        app.waitForText("扫一扫添加我为好友")
        app.waitForText("甲")
    }

    /** 小明 (the app) and his friend 小红, with their chat, from [ChatFixture]. */
    private val chat by lazy { ChatFixture(app) }

    private fun <T> stored(read: () -> T): T = synchronized(app.server.lock) { read() }

    @Test
    fun blockFriendFromChatSettingsShowsInBlockedUsers() {
        chat.openChat()
        app.navigate("conversation_settings/${chat.convId}")
        app.waitForText("拉黑")
        app.toggle("拉黑")
        app.waitForText("拉黑后将不会收到对方的消息")
        app.click("确定")
        app.waitUntil("block on the server") { stored { app.server.store.blocks.containsKey(chat.me.id to chat.peer.id) } }
        app.navigate("blocked_users")
        app.waitForText("小红")
        assertTrue(app.texts().contains("移出"))
    }

    @Test
    fun remarkOnFriendIsStoredForThatFriend() {
        chat.openChat()
        app.navigate("conversation_settings/${chat.convId}")
        app.waitForText("备注")
        app.click("备注")
        app.waitForText("设置昵称")
        app.typeField("老同学")
        app.click("完成")
        app.waitUntil("remark on the server") { stored { app.server.store.friendships[chat.me.id to chat.peer.id]?.remark } == "老同学" }
    }

    @Test
    fun deleteFriendFromTheirProfile() {
        chat.login()
        app.navigate("user_profile/${chat.peer.id}")
        app.waitForText("删除好友")
        app.click("删除好友")
        app.waitForText("确定要删除该好友吗")
        app.click("删除")
        app.waitUntil("friendship gone on the server") { stored { !app.server.store.friendships.containsKey(chat.me.id to chat.peer.id) } }
    }

    /** A friendship gone from the server while the app was closed (no live event, no sync tombstone) leaves with the friend list fetched at the next start. */
    @Test
    fun friendGoneOnTheServerLeavesWithTheNextFriendList() {
        chat.login()
        val row = { runBlocking { app.application.appDatabase.friendDao().getByUserId(chat.peer.id, chat.me.id) } }
        app.waitUntil("小红 stored as a friend") { row() != null }
        app.restart { stored { app.server.store.friendships.remove(chat.me.id to chat.peer.id) } }
        app.waitForText("通讯录")
        app.click("通讯录")
        app.waitUntil("小红 gone from the friends") { row() == null }
    }

    /** A change made on the server after sign-in comes with the next incremental sync, on a device east of UTC too. */
    @Test
    fun incrementalSyncBringsARemarkSetElsewhereInUtcPlus8() = inTimeZone("Asia/Shanghai") {
        chat.login()
        app.waitUntilLive(chat.me.id)
        // set on the server only, with no live event
        stored { app.server.store.friendships.getValue(chat.me.id to chat.peer.id).apply { remark = "老同学"; updatedAt = System.currentTimeMillis() } }
        // as on network recovery; a sync the app still has running makes this one a no-op, so again until it lands
        app.waitUntil("the remark from an incremental sync", timeoutMs = 10_000) {
            app.syncNow()
            runBlocking { app.application.appDatabase.friendDao().getByUserId(chat.peer.id, chat.me.id) }?.remark == "老同学"
        }
    }

    @Test
    fun startChatFromTheirProfile() {
        chat.login()
        app.navigate("user_profile/${chat.peer.id}")
        app.waitForText("发送消息")
        app.click("发送消息")
        app.waitForText("输入消息")
        app.waitForText(ChatFixture.FIRST)
    }
}
