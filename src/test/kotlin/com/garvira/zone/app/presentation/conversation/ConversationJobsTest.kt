/*
 * These tests start the whole app under Robolectric and run it against the harness server.
 * ChatFixture supplies 小明, who is signed in on the app, and 小红, who acts over the API. Each test
 * taps through the UI and then polls with waitUntil until the server or the screen texts show the
 * result, because every effect lands asynchronously. Server-side checks either read 小明's copy
 * through the API or change the store directly while holding app.server.lock, which creates events
 * the app never hears about.
 */
package com.garvira.zone.app.presentation.conversation

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.ConversationApi
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.dto.request.CreateConversationRequest
import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.PinConversationRequest
import com.garvira.zone.app.data.remote.dto.request.SendMessageContent
import com.garvira.zone.app.data.remote.dto.request.SendMessageRequest
import com.garvira.zone.app.presentation.chat.ChatFixture
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Conversation jobs from the app's start, with 小明 (the app's user) and 小红 (over the API). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationJobsTest {

    /**
     * JUnit builds a fresh harness for each test, so no users or conversations carry over between
     * tests.
     */
    @get:Rule
    val app = AppHarness(pauseInfiniteAnimations = true)

    /**
     * The fixture is built lazily, at its first use inside a test body after the rule has started
     * the app, so a test that registers its own users never creates 小明 and 小红.
     */
    private val chat by lazy { ChatFixture(app) }

    /** The conversation as 小明 has it on the server. */
    private fun conversation() = runBlocking { chat.me.api(ConversationApi::class.java).getConversation(chat.convId).getDataOrThrow() }

    /**
     * Besides the 小红 row and the official notice entry, the list's unread badge goes from 1 to 2
     * when a second message arrives live.
     */
    @Test
    fun listShowsOfficialUnreadAndLastMessageLive() {
        chat.login()
        app.waitForText(ChatFixture.FIRST)
        assertTrue(app.texts().containsAll(listOf("官方通知", "小红", "1")))
        // live messages reach only a connected app
        app.waitUntilLive(chat.me.id)
        chat.peerSends("第二条消息")
        app.waitForText("第二条消息")
        // The badge can update after the preview text does, so it is polled separately.
        app.waitUntil("two unread") { app.texts().contains("2") }
    }

    /**
     * This test uses two new users and no fixture: 李四 befriends 王五 and then starts a conversation
     * that did not exist when the app loaded its list.
     */
    @Test
    fun conversationAFriendStartsShowsLive() {
        app.register("13800000005", "password1", "王五")
        app.register("13800000006", "password2", "李四")
        // 王五's API session is signed in as a web client so that it stands beside the android login
        // that follows.
        val me = app.apiUser("13800000005", "password1", platform = "web")
        val friend = app.apiUser("13800000006", "password2")
        runBlocking {
            friend.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(me.id, "hi")).getDataOrThrow()
            // 王五 has only the one request from 李四, so first() picks it.
            val request = me.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            me.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
        }
        app.startToLogin()
        app.login("13800000005", "password1")
        // Waiting for the live connection means the conversation created below must reach the list
        // as a live event.
        app.waitUntilLive(me.id)
        runBlocking {
            val convId = friend.api(ConversationApi::class.java).createSingleConversation(CreateConversationRequest("single", me.id)).getDataOrThrow().id
            friend.api(MessageApi::class.java).sendMessage(SendMessageRequest(convId, "text", SendMessageContent(text = "第一次给你发消息"))).getDataOrThrow()
        }
        app.waitForText("第一次给你发消息")
        app.waitUntil("one unread") { app.texts().contains("1") }
        app.click("李四")
        app.waitForText("输入消息")
        app.waitUntil("the message in the chat") { app.texts().contains("第一次给你发消息") }
    }

    /**
     * Opening the chat must clear 小明's unread count on the server, so the test polls until it
     * reads 0.
     */
    @Test
    fun openingTheChatMarksItRead() {
        chat.openChat()
        app.waitUntil("read on the server") { conversation().unreadCount == 0 }
    }

    /**
     * Each long-press menu action is confirmed on the server before the next long press reopens
     * the menu.
     */
    @Test
    fun pinMuteAndDeleteFromTheList() {
        chat.login()
        app.waitForText("小红")
        app.longClick("小红")
        app.click("置顶会话")
        app.waitUntil("pinned on the server") { conversation().isPinned }
        app.longClick("小红")
        app.click("消息免打扰")
        app.waitUntil("muted on the server") { conversation().isMuted }
        app.longClick("小红")
        app.click("删除会话")
        app.waitUntil("gone from the list") { app.texts().none { it == "小红" } }
        // The list refetched from the server must no longer contain the conversation.
        app.waitUntil("deleted on the server") {
            runBlocking { chat.me.api(ConversationApi::class.java).getConversations().getDataOrThrow() }.items.none { it.id == chat.convId }
        }
    }

    /**
     * The report is checked through the server log line that names the reporter and the
     * conversation id.
     */
    @Test
    fun settingsMuteAndReport() {
        chat.openChat()
        app.navigate("conversation_settings/${chat.convId}")
        app.waitForText("消息免打扰")
        app.toggle("消息免打扰")
        app.waitUntil("muted on the server") { conversation().isMuted }
        app.click("投诉/举报")
        app.click("存在欺诈骗钱行为")
        app.waitForText("确定提交举报信息")
        app.click("确定")
        app.waitUntil("report on the server") {
            app.server.logLines().any { it.contains("by ${chat.me.id}: conversation ${chat.convId}") }
        }
    }

    /**
     * The test creates a group with 小红 over the API and finds its conversation by groupId. It then
     * screenshots the group settings and scans the image for the grey between the white blocks.
     */
    @Test
    fun groupSettingsShowTheirGreyBackgroundBetweenTheBlocks() {
        chat.login()
        val convId = runBlocking {
            val groupId = chat.me.api(GroupApi::class.java).createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(chat.peer.id))).getDataOrThrow().id
            chat.me.api(ConversationApi::class.java).getConversations().getDataOrThrow().items.first { it.groupId == groupId }.id
        }
        app.navigate("conversation_settings/$convId")
        app.waitForText("退出群组")
        app.shot("group-settings")
        val screen = ImageIO.read(File("target/screens/group-settings.png"))
        // This scans the middle pixel column and counts rows whose RGB, with alpha masked off, is
        // 0xEDEDED. For example, 0xFFEDEDED masks to 0xEDEDED and counts, while white 0xFFFFFFFF
        // does not.
        val grey = (0 until screen.height).count { y -> screen.getRGB(screen.width / 2, y) and 0xFFFFFF == 0xEDEDED }
        assertTrue("the group settings' grey shows between their white blocks ($grey rows)", grey > 0)
    }

    @Test
    fun topBarMenuOpensTheSettings() {
        chat.openChat()
        app.click("更多") // the top bar's ⋮ (index 1: the input bar's attach button)
        // inDialog picks the 设置 entry of the menu that just opened.
        app.click("设置", inDialog = true)
        app.waitForText("清空聊天记录")
        app.waitForText("消息免打扰")
    }

    /**
     * 小红 sends 明天开会, and 小明 searches the history for 开会. The results view must hold that one
     * message and not the fixture's first one. Tapping the result returns to the chat.
     */
    @Test
    fun searchHistoryAndJumpToTheResult() {
        chat.openChat()
        chat.peerSends("明天开会")
        app.waitForText("明天开会")
        app.click("搜索")
        app.type("搜索聊天记录", "开会")
        app.imeAction("开会")
        // The absence of ChatFixture.FIRST shows that the results replaced the chat's message
        // list.
        app.waitUntil("one result") { app.texts().count { it == "明天开会" } == 1 && app.texts().none { it == ChatFixture.FIRST } }
        app.click("明天开会")
        app.waitForText("输入消息")
        app.waitForText(ChatFixture.FIRST)
    }

    @Test
    fun searchResultWithoutAvatarShowsTheConversationsInitial() {
        chat.login()
        app.waitForText("小红")
        app.type("搜索", "红")
        // the 会话 section's row: the avatar's initial, then the title
        app.waitUntil("小红's own initial as the avatar") {
            // If 会话 never appears, dropWhile leaves an empty list and the wait keeps polling.
            app.texts().dropWhile { it != "会话" }.take(3) == listOf("会话", "小", "小红")
        }
    }

    /**
     * Clearing empties 小明's history on the server. The remark typed in settings must then appear
     * on 小红 in 小明's friend list.
     */
    @Test
    fun settingsClearHistoryAndRemark() {
        chat.openChat()
        app.navigate("conversation_settings/${chat.convId}")
        app.waitForText("清空聊天记录")
        app.click("清空聊天记录")
        app.waitForText("确定清空聊天记录？")
        app.click("确定")
        app.waitUntil("history cleared on the server") { chat.history(chat.me).isEmpty() }
        app.click("备注")
        app.waitForText("设置昵称")
        app.typeField("小红同学")
        app.click("完成")
        app.waitUntil("remark on the server") {
            runBlocking { chat.me.api(FriendApi::class.java).getFriends().getDataOrThrow() }.list.any { it.remark == "小红同学" }
        }
    }

    @Test
    fun historyClearedElsewhereStaysOutOfThePreviewWhenTheLastMessageIsRecalled() {
        chat.openChat()
        app.back()
        app.waitForText("官方通知")
        // 小明 clears the chat on another device while this app misses the event; then 小红 sends and recalls a message
        synchronized(app.server.lock) { app.server.store.convs.getValue(chat.convId).apply { st(chat.me.id).clearedSeq = lastSeq } }
        val recalled = chat.peerSends("发错了")
        // The message is recalled by the id that peerSends returned.
        runBlocking { chat.peer.api(MessageApi::class.java).recallMessage(mapOf("message_id" to recalled.id)).getDataOrThrow() }
        // then 小明 pins the chat on that device: the list is fetched again, and its preview may show neither text
        runBlocking { chat.me.api(ConversationApi::class.java).pinConversation(PinConversationRequest(chat.convId, true)).getDataOrThrow() }
        app.waitUntil("a preview without the cleared history") {
            app.texts().let { texts -> "小红" in texts && texts.none { it == ChatFixture.FIRST || it == "发错了" } }
        }
    }

    /**
     * Archiving from the long-press menu sets isArchived on the server and brings up the 已归档会话
     * entry in the list.
     */
    @Test
    fun archiveFromTheList() {
        chat.login()
        app.waitForText("小红")
        app.longClick("小红")
        app.click("归档会话")
        app.waitUntil("archived on the server") { conversation().isArchived }
        app.waitForText("已归档会话")
    }
}
