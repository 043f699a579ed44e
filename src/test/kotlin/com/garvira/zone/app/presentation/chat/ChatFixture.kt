package com.garvira.zone.app.presentation.chat

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.ConversationApi
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.dto.request.CreateConversationRequest
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.SendMessageContent
import com.garvira.zone.app.data.remote.dto.request.SendMessageRequest
import com.garvira.zone.app.data.remote.dto.response.MessageDto
import kotlinx.coroutines.runBlocking

/**
 * Two friends for chat job tests: 小明 ([me], the app's user) and 小红 ([peer], over the stand-in's
 * API; [me] is 小明's own session on another platform), with their single conversation [convId]
 * that 小红 opens with "你好，我是小红".
 */
class ChatFixture(private val app: AppHarness) {
    val me: AppHarness.ApiUser
    val peer: AppHarness.ApiUser
    val convId: Long

    init {
        app.register(ME, PASSWORD, "小明")
        app.register(PEER, "password2", "小红")
        me = app.apiUser(ME, PASSWORD, platform = "web")
        peer = app.apiUser(PEER, "password2")
        convId = runBlocking {
            peer.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(me.id, "hi")).getDataOrThrow()
            val request = me.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            me.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
            peer.api(ConversationApi::class.java).createSingleConversation(CreateConversationRequest("single", me.id)).getDataOrThrow().id
        }
        peerSends(FIRST)
    }

    /** Starts the app and signs 小明 in to home. */
    fun login() {
        app.startToLogin()
        app.login(ME, PASSWORD)
    }

    /** Signs in and opens the chat with 小红 from the 消息 tab. */
    fun openChat() {
        login()
        app.waitForText("小红")
        app.click("小红")
        app.waitForText(FIRST)
        // live events (messages, reactions) reach only a connected app
        app.waitUntil("the app's WebSocket") { app.server.isOnline(me.id) }
    }

    fun peerSends(text: String): MessageDto = runBlocking {
        peer.api(MessageApi::class.java).sendMessage(SendMessageRequest(convId, "text", SendMessageContent(text = text))).getDataOrThrow()
    }

    /** The conversation as [user] sees it on the server. */
    fun history(user: AppHarness.ApiUser = peer): List<MessageDto> = runBlocking {
        user.api(MessageApi::class.java).getHistory(convId).getDataOrThrow().items
    }

    /** 小红's first message on the server. */
    fun first(): MessageDto = history().first { it.content?.text == FIRST }

    /** Types [text] in the chat, taps 发送 and waits for the server to have it. */
    fun send(text: String): MessageDto {
        app.type("输入消息", text)
        app.click("发送")
        app.waitUntil("\"$text\" on the server") { history().any { it.content?.text == text } }
        app.waitForText(text)
        return history().first { it.content?.text == text }
    }

    companion object {
        const val ME = "13800000001"
        const val PEER = "13800000002"
        const val PASSWORD = "password1"
        const val FIRST = "你好，我是小红"
    }
}
