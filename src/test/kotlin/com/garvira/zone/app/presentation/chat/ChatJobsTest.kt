/*
 * Runs the whole app under Robolectric through AppHarness, one user-level chat job per test: 小明
 * acts through taps on visible texts and labels, while the other party acts directly through the
 * server's API. Each test then waits for the effect on both sides, reading the server's history
 * and the texts on screen. ChatFixture is built lazily on first use, so a test can register extra
 * users or create a group before or after touching it. Pickers and system activities that cannot
 * run here are answered by hand: media picks through the picker library's stored result listener,
 * file picks through Robolectric's recorded activity results, and recording through the Microphone
 * shadow.
 */
package com.garvira.zone.app.presentation.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.net.Uri
import android.provider.OpenableColumns
import android.view.MotionEvent
import androidx.core.content.FileProvider
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.inTimeZone
import com.garvira.zone.app.data.remote.api.ConversationApi
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.api.ReactionApi
import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.remote.api.UploadApi
import com.garvira.zone.app.data.remote.dto.AddReactionRequest
import com.garvira.zone.app.data.remote.dto.request.CreateConversationRequest
import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.InitiateCallRequest
import com.garvira.zone.app.data.remote.dto.request.SendMessageContent
import com.garvira.zone.app.data.remote.dto.request.SendMessageRequest
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.domain.model.ReactionType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.time.Instant
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/**
 * Chat jobs from the app's start: 小明 (the app's user) and 小红 (over the stand-in's API) are
 * friends with one single conversation that starts with 小红's "你好，我是小红".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatJobsTest {

    /**
     * A rule, so JUnit runs the harness's setup and teardown around each test.
     */
    @get:Rule
    val app = AppHarness(pauseInfiniteAnimations = true)

    /**
     * Lazy because ChatFixture registers users through app, which the rule prepares only once the
     * test starts; a plain initializer would run when the instance is built, before the rule.
     */
    private val chat by lazy { ChatFixture(app) }

    @Test
    fun sentTextReachesThePeer() {
        chat.openChat()
        val sent = chat.send("你好小红")
        // The server keeps the app user as the sender, so the message was sent from 小明's session
        // and not from the peer's.
        assertEquals(chat.me.id, sent.senderId)
        app.waitForText("你好小红")
    }

    @Test
    fun searchResultKeepsTheMessageTimeOutsideUtc() = inTimeZone("Asia/Shanghai") {
        chat.login()
        // single() fails if the search finds none or several, so the search must match only 小红's
        // first message.
        val found = runBlocking { app.component.messageRepository.get().searchMessages(chat.convId, "我是小红").getOrThrow() }.single()
        assertEquals(Instant.parse(chat.first().createdAt).toEpochMilli(), found.createdAt)
    }

    @Test
    fun receivedMessageShowsLiveAndIsAcked() {
        chat.openChat()
        val message = chat.peerSends("收到了吗")
        app.waitForText("收到了吗")
        // The server records acks as (kind, id) pairs per user; "m" marks a message ack.
        app.waitUntil("ack of ${message.id}") { ("m" to message.id) in app.server.acks(chat.me.id) }
    }

    @Test
    fun recallOwnMessage() {
        chat.openChat()
        val sent = chat.send("说错了")
        // A long press opens the message's action menu.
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
        // Checked in 小明's own history, since this delete removes the message only for him.
        app.waitUntil("deleted for me on the server") { chat.history(chat.me).none { it.id == message.id } }
        app.waitUntil("gone from the chat") { app.texts().none { it == "删掉这条" } }
    }

    @Test
    fun reactAndSeeThePeersReaction() {
        chat.openChat()
        val message = chat.first()
        // the peer reacts first: each summary fetched after 👍 then holds both, so the order they land in can't matter
        runBlocking { chat.peer.api(ReactionApi::class.java).addReaction(AddReactionRequest(message.id, "❤️")).getDataOrThrow() }
        // Waiting for the ❤️ before the long press makes sure the peer's reaction is already in
        // the chat.
        app.waitForText("❤️")
        app.longClick("你好，我是小红")
        app.click("👍")
        app.waitUntil("👍 on the server") { chat.history().first { it.id == message.id }.reactions.orEmpty().any { it.emoji == "👍" } }
        // the picker (which offers 😂) is closed: the 👍 and ❤️ shown are the message's
        app.waitUntil("👍 beside the peer's ❤️") { app.texts().let { t -> t.any { "👍" in it } && t.any { "❤️" in it } && t.none { "😂" in it } } }
    }

    @Test
    fun replyQuotesTheMessage() {
        chat.openChat()
        val message = chat.first()
        app.longClick("你好，我是小红")
        app.click("回复")
        val reply = chat.send("这是回复")
        // The reply the server stored points at the quoted message.
        assertEquals(message.id, reply.replyToId)
        // the quote shows above the reply
        app.waitUntil("quote and reply") { app.texts().count { it.contains(ChatFixture.FIRST) } >= 2 }
    }

    @Test
    fun sendPickedImageReachesThePeer() {
        chat.openChat()
        // An 8×8 PNG written to the cache; its bytes are kept to compare with the upload.
        val bytes = File(app.context.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.readBytes()
        app.click("更多", index = 1) // the input bar's attach button (index 0: the top bar's ⋮ menu)
        app.click("图片")
        // the picker's activity does not run here: hand the picked file to the listener it was given
        val listener = SelectorProviders.getInstance().selectorConfig.onResultCallListener
        // Points at the same file written above, so the upload can be compared byte for byte.
        listener.onResult(arrayListOf(LocalMedia().apply { path = File(app.context.cacheDir, "picked.png").absolutePath; mimeType = "image/png" }))
        app.waitUntil("the image on the server") { chat.history().any { it.messageType == "image" } }
        val url = chat.history().first { it.messageType == "image" }.content!!.url!!
        assertEquals(chat.me.id, chat.history().first { it.messageType == "image" }.senderId)
        val fetched = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        // Byte-for-byte equality: any re-encoding or compression of the picked image before upload
        // fails here.
        assertArrayEquals(bytes, fetched)
    }

    @Test
    fun forwardMessageToAnotherConversation() {
        // A third friend with a conversation of its own, set up before 小明 signs in, so the forward
        // dialog can list 小刚.
        app.register("13800000003", "password3", "小刚")
        val third = app.apiUser("13800000003", "password3")
        val thirdConv = runBlocking {
            third.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(chat.me.id, "hi")).getDataOrThrow()
            val request = chat.me.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            chat.me.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
            val id = third.api(ConversationApi::class.java).createSingleConversation(CreateConversationRequest("single", chat.me.id)).getDataOrThrow().id
            third.api(MessageApi::class.java).sendMessage(SendMessageRequest(id, "text", SendMessageContent(text = "我是小刚"))).getDataOrThrow()
            id
        }
        chat.openChat()
        app.longClick(ChatFixture.FIRST)
        app.click("转发")
        app.waitForText("转发到")
        app.waitForText("小刚")
        // inDialog picks 小刚 in the forward dialog, not the same name behind it.
        app.click("小刚", inDialog = true)
        app.click("发送", inDialog = true)
        // Read as 小刚: the forwarded copy must carry 小红's text but be sent by 小明.
        app.waitUntil("forwarded to 小刚") {
            runBlocking { third.api(MessageApi::class.java).getHistory(thirdConv).getDataOrThrow().items }
                .any { it.content?.text == ChatFixture.FIRST && it.senderId == chat.me.id }
        }
    }

    @Test
    fun deleteSeveralMessages() {
        chat.openChat()
        chat.peerSends("第二条")
        app.waitForText("第二条")
        app.longClick(ChatFixture.FIRST)
        // Multi-select starts with the long-pressed message already chosen, so one tap makes two.
        app.click("多选")
        app.click("第二条")
        app.waitForText("已选择 2 项")
        app.click("删除")
        // Both messages are gone from 小明's history.
        app.waitUntil("both deleted for me on the server") { chat.history(chat.me).none { it.content?.text in listOf(ChatFixture.FIRST, "第二条") } }
        app.waitUntil("gone from the chat") { app.texts().none { it == ChatFixture.FIRST || it == "第二条" } }
    }

    @Test
    fun messagesSentWhileClosedAppearAfterTheNextStart() {
        chat.openChat()
        // The block runs while the app is closed; the app starts again afterwards.
        app.restart {
            // Closed, the app has dropped its socket, but the sync its start began may still end with
            // ensureConnected("Network recovered") and open a new one: wait until the stand-in shows the app's own
            // state, offline (caught up at the next start) or online again (the message arrives live and is stored).
            val socket = app.component.webSocketManagerProvider.get().connectionState
            app.waitUntil("the app's socket closed, or opened again by the app") {
                when (socket.value) {
                    WSConnectionState.DISCONNECTED -> !app.server.isOnline(chat.me.id)
                    WSConnectionState.CONNECTED -> app.server.isOnline(chat.me.id)
                    else -> false
                }
            }
            // Sent whichever way the socket ended up, so the test passes both when caught up at
            // start and when delivered live.
            chat.peerSends("你不在时发的")
        }
        // First seen in the conversation list, then inside the chat after opening it.
        app.waitForText("你不在时发的")
        app.click("小红")
        app.waitForText("输入消息")
        app.waitForText("你不在时发的")
    }

    @Test
    fun mentionGroupMemberCarriesTheirId() {
        // 小红 creates the group with 小明 in it; the group shows as a conversation at sign-in.
        val groupId = runBlocking {
            chat.peer.api(GroupApi::class.java).createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(chat.me.id))).getDataOrThrow().id
        }
        chat.login()
        app.waitForText("读书会")
        app.click("读书会")
        app.waitForText("输入消息")
        // Typing @ opens the member picker.
        app.type("输入消息", "@")
        app.waitForText("选择提醒人")
        // The picker replaces the chat screen rather than covering it.
        app.waitUntil("the chat gone") { app.texts().none { it == "输入消息" } }
        app.waitForText("小红")
        app.click("小红")
        app.waitForText("@小红")
        app.click("发送")
        // The group's id is not its conversation id, so the conversation is looked up by groupId.
        val convId = runBlocking { chat.me.api(ConversationApi::class.java).getConversations().getDataOrThrow() }.items.first { it.groupId == groupId }.id
        // The stored mention must name exactly 小红's id, not only hold the @小红 text.
        app.waitUntil("the mention on the server") {
            runBlocking { chat.peer.api(MessageApi::class.java).getHistory(convId).getDataOrThrow().items }
                .any { it.content?.text.orEmpty().contains("@小红") && it.atUserIds == listOf(chat.peer.id) }
        }
    }

    @Test
    fun sendFileThroughThePlusPanelReachesThePeer() {
        chat.openChat()
        // Written as UTF-8: six CJK characters at 3 bytes each make the 18 bytes the bubble shows
        // as "18 B".
        val picked = File(app.context.cacheDir, "会议纪要.txt").apply { writeText("第一次读书会") }
        app.click("更多", index = 1)
        app.click("文件")
        // the system picker does not run here: answer its request as it would
        val request = shadowOf(app.activity).nextStartedActivityForResult
        // The app asked for a file with ACTION_GET_CONTENT; the result carries the picked file's
        // URI as its data.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        app.waitUntil("the file on the server") { chat.history().any { it.messageType == "file" } }
        val sent = chat.history().first { it.messageType == "file" }
        assertEquals("会议纪要.txt", sent.content!!.fileName)
        // Downloaded by URL with a separate client, so the check does not go through the app.
        val fetched = OkHttpClient().newCall(Request.Builder().url(sent.content!!.url!!).build()).execute().use { it.body!!.string() }
        assertEquals("第一次读书会", fetched)
        // the file bubble: its name and size
        app.waitForText("会议纪要.txt")
        app.waitForText("18 B")
    }

    @Test
    fun sendPickedVideoReachesThePeer() {
        chat.openChat()
        // 64 bytes counting up from 0, not a real video; only the upload path is tested.
        val picked = File(app.context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        app.click("更多", index = 1)
        app.click("视频")
        // the picker's activity does not run here: hand the picked file to the listener it was given
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = picked.absolutePath; mimeType = "video/mp4" }))
        app.waitUntil("the video on the server") { chat.history().any { it.messageType == "video" } }
        val sent = chat.history().first { it.messageType == "video" }
        assertEquals(chat.me.id, sent.senderId)
        val fetched = OkHttpClient().newCall(Request.Builder().url(sent.content!!.url!!).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(picked.readBytes(), fetched)
        // The bubble has no text of its own, only its thumbnail's label.
        app.waitUntil("the video bubble") { app.hasLabel("视频缩略图") }
    }

    @Test
    fun receivedImageOpensItsPreview() {
        chat.openChat()
        runBlocking {
            // An image message that only points at a URL on the server, with its size given.
            chat.peer.api(MessageApi::class.java).sendMessage(
                SendMessageRequest(chat.convId, "image", SendMessageContent(url = "${app.server.baseUrl}/files/photo.png", width = 8, height = 8))
            ).getDataOrThrow()
        }
        // click throws until the label exists, so it is retried until the image is shown and
        // tapped.
        app.waitUntil("the image in the chat") { runCatching { app.click("图片消息") }.isSuccess }
        // the preview is a dialog over the chat with its 关闭 button
        app.waitUntil("the preview") { runCatching { app.click("关闭", inDialog = true) }.isSuccess }
    }

    @Test
    fun historyImageTabJumpsToTheImage() {
        chat.openChat()
        runBlocking {
            chat.peer.api(MessageApi::class.java).sendMessage(
                SendMessageRequest(chat.convId, "image", SendMessageContent(url = "${app.server.baseUrl}/files/photo.png", width = 8, height = 8))
            ).getDataOrThrow()
        }
        app.waitUntil("the image in the chat") { app.hasLabel("图片消息") }
        // Opens the conversation's settings by route, without going through the menu.
        app.navigate("conversation_settings/${chat.convId}")
        app.click("查看聊天记录")
        app.click("图片") // the image tab
        // the grid's cell comes after the tab labelled the same
        app.waitUntil("the image in the grid") { runCatching { app.click("图片", index = 1) }.isSuccess }
        // Tapping the cell returns to the chat, which shows the image again.
        app.waitForText("输入消息")
        app.waitUntil("the image in the chat again") { app.hasLabel("图片消息") }
    }

    @Test
    fun receivedContactCardOpensTheProfile() {
        // register returns the new user's id, which the card message carries as contactId.
        val card = app.register("13800000003", "password3", "小刚")
        chat.openChat()
        runBlocking {
            chat.peer.api(MessageApi::class.java).sendMessage(SendMessageRequest(chat.convId, "contact_card", SendMessageContent(contactId = card))).getDataOrThrow()
        }
        app.waitForText("我来给你发我的ChatID了，请查看")
        app.waitForText("小刚")
        // the card takes taps as touches (pointer input), not as a click action
        app.touch("我来给你发我的ChatID了，请查看", MotionEvent.ACTION_DOWN)
        app.touch("我来给你发我的ChatID了，请查看", MotionEvent.ACTION_UP)
        app.waitForText("添加到通讯录")
    }

    @Test
    fun declinedCallLeavesItsRecordInTheChat() {
        chat.openChat()
        // 小红 starts an audio call through the API; 小明 sees the incoming call while in the chat.
        runBlocking { chat.peer.api(RtcApi::class.java).initiateCall(InitiateCallRequest(chat.me.id, "audio")).getDataOrThrow() }
        app.waitForText("对方邀请你语音通话...")
        // Hanging up on the incoming call declines it.
        app.click("挂断")
        // the call's record comes into the chat as a call bubble
        app.waitForText("对方已拒绝")
        app.waitUntil("the call bubble") { app.hasLabel("语音通话") }
    }

    @Test
    fun sendContactCardShowsTheCard() {
        chat.openChat()
        app.click("更多", index = 1)
        app.click("名片")
        app.waitForText("选择联系人")
        // the picker fills from the local friends, which a fresh sign-in's friend sync may not have written yet
        app.waitUntil("小红 in the picker") { runCatching { app.click("小红", inDialog = true) }.isSuccess }
        app.waitUntil("the card on the server") { chat.history().any { it.messageType == "contact_card" } }
        // The card sent is 小红's own, the only friend in the picker.
        assertEquals(chat.peer.id, chat.history().first { it.messageType == "contact_card" }.content!!.contactId)
        app.waitForText("我来给你发我的ChatID了")
    }

    @Test
    fun recallArrivingOverTheWebSocketRemovesTheMessage() {
        chat.openChat()
        val message = chat.peerSends("发错了")
        app.waitForText("发错了")
        // Recalled through the API; the app learns of it only over its WebSocket.
        runBlocking { chat.peer.api(MessageApi::class.java).recallMessage(mapOf("message_id" to message.id)).getDataOrThrow() }
        app.waitUntil("gone from the chat") { app.texts().none { it == "发错了" } }
    }

    @Test
    fun receivedFileOpensInTheViewer() {
        // The download itself, with its checks, is the test.
        downloadReceivedFile()
    }

    @Test
    fun downloadedFileOpensInAnotherApp() {
        val bytes = downloadReceivedFile()
        val target = viewerMenuHandsOn("用其他应用打开")
        // The "open with" intent carries the file as its data.
        assertHandsOverTheFile(target.data!!, target.flags, bytes)
    }

    @Test
    fun downloadedFileIsShared() {
        val bytes = downloadReceivedFile()
        val target = viewerMenuHandsOn("分享")
        // The share intent carries the file as EXTRA_STREAM instead of as its data.
        assertHandsOverTheFile(target.getParcelableExtra(Intent.EXTRA_STREAM)!!, target.flags, bytes)
    }

    /** 小红 sends a text file; 小明 opens and downloads it. Returns its bytes. */
    private fun downloadReceivedFile(): ByteArray {
        // FileProvider keeps the folders it read in a static map, and each test here has a data dir of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        chat.openChat()
        val bytes = "第一次读书会".toByteArray()
        runBlocking {
            // 小红 uploads the 18-byte file, then sends a file message with its URL, name and size.
            val url = chat.peer.api(UploadApi::class.java)
                .uploadFile(MultipartBody.Part.createFormData("file", "会议纪要.txt", bytes.toRequestBody("text/plain".toMediaType())))
                .getDataOrThrow().url
            chat.peer.api(MessageApi::class.java).sendMessage(
                SendMessageRequest(chat.convId, "file", SendMessageContent(url = url, fileName = "会议纪要.txt", fileSize = bytes.size.toLong()))
            ).getDataOrThrow()
        }
        app.waitForText("会议纪要.txt")
        app.click("会议纪要.txt")
        // Downloading opens the viewer once the file is saved.
        app.click("下载", inDialog = true)
        // the text viewer shows the downloaded file's lines
        app.waitForText("第一次读书会")
        return bytes
    }

    /** Taps [action] in the file viewer's menu; returns the intent that the chooser hands to another app. */
    private fun viewerMenuHandsOn(action: String): Intent {
        // The viewer's menu button sits to the right of its 文件预览 title.
        app.clickRightOf("文件预览")
        app.click(action, inDialog = true)
        // The app starts a chooser; the intent meant for the other app is inside it as
        // EXTRA_INTENT.
        return shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    /** Another app gets the file as a content URI it may read (a file URI is refused on current Android) that leads to the file. */
    private fun assertHandsOverTheFile(uri: Uri, flags: Int, bytes: ByteArray) {
        assertEquals("content", uri.scheme)
        // Masked, so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Queried through the app's own resolver, which must answer for the URI with the file's
        // name and size.
        app.context.contentResolver.query(uri, null, null, null, null)!!.use { file ->
            file.moveToFirst()
            assertEquals("会议纪要.txt", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(bytes.size.toLong(), file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun reactionPickedFromTheFullSet() {
        chat.openChat()
        val message = chat.first()
        app.longClick(ChatFixture.FIRST)
        // 添加表态 opens the full set of reactions.
        app.waitForText("添加表态")
        app.click(ReactionType.ANGRY, inDialog = true) // not among the six quick reactions the sheet had
        // The reaction's string is stored as the emoji on the server.
        app.waitUntil("${ReactionType.ANGRY} on the server") {
            chat.history().first { it.id == message.id }.reactions.orEmpty().any { it.emoji == ReactionType.ANGRY }
        }
        app.waitForText(ReactionType.ANGRY)
    }

    @Test
    @Config(shadows = [Microphone::class])
    fun recordAndSendVoiceMessage() {
        // Granted up front, so the app can record without asking.
        shadowOf(app.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.openChat()
        app.click("切换语音")
        // While held, the button's label changes to 松开 发送, which the release below targets.
        app.touch("按住 说话", MotionEvent.ACTION_DOWN)
        // Waiting until 2" is shown keeps the press held long enough for a 2-second recording.
        app.waitForText("2\"")
        app.touch("松开 发送", MotionEvent.ACTION_UP)
        app.waitUntil("the voice message on the server") { chat.history().any { it.messageType == "audio" } }
        val sent = chat.history().first { it.messageType == "audio" }
        assertEquals(chat.me.id, sent.senderId)
        // The duration shown and the one stored agree at 2 seconds.
        assertEquals(2, sent.content!!.duration)
        val fetched = OkHttpClient().newCall(Request.Builder().url(sent.content!!.url!!).build()).execute().use { it.body!!.bytes() }
        // The upload must be exactly what the microphone wrote.
        assertArrayEquals(Microphone.SOUND, fetched)
        app.waitUntil("the voice bubble with its duration") { app.texts().contains("2\"") }
    }

    /** The microphone: Robolectric's recorder writes nothing, this one puts [SOUND] in its output file when it starts. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun start() {
            // outputPath is the file the app set for the recording, so writing after super.start
            // lets the app upload it.
            super.start()
            File(outputPath).writeBytes(SOUND)
        }

        companion object {
            /**
             * 64 bytes counting up from 0, compared with the uploaded file.
             */
            val SOUND = ByteArray(64) { it.toByte() }
        }
    }
}
