package com.garvira.zone.app.presentation.chat

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.ReactionApi
import com.garvira.zone.app.data.remote.dto.AddReactionRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Chat jobs from the app's start: 小明 (the app's user) and 小红 (over the stand-in's API) are
 * friends with one single conversation that starts with 小红's "你好，我是小红".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatJobsTest {

    @get:Rule
    val app = AppHarness()

    private val chat by lazy { ChatFixture(app) }

    @Test
    fun sentTextReachesThePeer() {
        chat.openChat()
        val sent = chat.send("你好小红")
        assertEquals(chat.me.id, sent.senderId)
        app.waitForText("你好小红")
    }

    @Test
    fun receivedMessageShowsLiveAndIsAcked() {
        chat.openChat()
        val message = chat.peerSends("收到了吗")
        app.waitForText("收到了吗")
        app.waitUntil("ack of ${message.id}") { ("m" to message.id) in app.server.acks(chat.me.id) }
    }

    @Test
    fun recallOwnMessage() {
        chat.openChat()
        val sent = chat.send("说错了")
        app.longClick("说错了")
        app.click("撤回")
        app.waitUntil("recalled on the server") { chat.history().first { it.id == sent.id }.isRevoked }
        // 撤回的消息从列表中去掉（ChatViewModel.mergeMessages）
        app.waitUntil("gone from the chat") { app.texts().none { it == "说错了" } }
    }

    @Test
    fun deleteMessage() {
        chat.openChat()
        val message = chat.peerSends("删掉这条")
        app.waitForText("删掉这条")
        app.longClick("删掉这条")
        app.click("删除")
        app.waitUntil("deleted for me on the server") { chat.history(chat.me).none { it.id == message.id } }
        app.waitUntil("gone from the chat") { app.texts().none { it == "删掉这条" } }
    }

    @Test
    fun reactAndSeeThePeersReaction() {
        chat.openChat()
        val message = chat.first()
        app.longClick("你好，我是小红")
        app.click("👍")
        app.waitUntil("👍 on the server") { chat.history().first { it.id == message.id }.reactions.orEmpty().any { it.emoji == "👍" } }
        runBlocking { chat.peer.api(ReactionApi::class.java).addReaction(AddReactionRequest(message.id, "❤️")).getDataOrThrow() }
        app.waitForText("❤️")
    }

    @Test
    fun replyQuotesTheMessage() {
        chat.openChat()
        val message = chat.first()
        app.longClick("你好，我是小红")
        app.click("回复")
        val reply = chat.send("这是回复")
        assertEquals(message.id, reply.replyToId)
        // the quote shows above the reply
        app.waitUntil("quote and reply") { app.texts().count { it.contains(ChatFixture.FIRST) } >= 2 }
    }
}
