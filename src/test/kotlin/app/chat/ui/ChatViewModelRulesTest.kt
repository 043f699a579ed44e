/*
 * Builds a real ChatViewModel on top of proxy-backed repositories, DAOs and APIs, then drives it
 * through its public calls. Each test checks both the view model's state flows and the repository
 * calls it made. Every proxy call goes into one shared calls list and looks up its reply in one
 * shared answers map, so a test sets answers before acting and reads callsTo afterwards. setUp
 * loads conversation 7 with messages 1 to 45; sends and sensitive-word checks may finish on IO
 * threads, so those tests poll with idleUntil.
 */
package app.chat.ui

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.download.FileDownloadManager
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.dao.SensitiveWordDao
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider
import com.garvira.zone.app.data.local.preferences.EmojiPreferencesManager
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.push.PushRouter
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.api.SensitiveWordApi
import com.garvira.zone.app.data.remote.api.UploadApi
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.SensitiveWordDto
import com.garvira.zone.app.data.remote.dto.response.SensitiveWordListResponse
import com.garvira.zone.app.data.repository.SensitiveWordRepositoryImpl
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.data.websocket.MessageSeqValidator
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFavoriteRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IReactionRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.domain.usecase.favorite.AddFavoriteUseCase
import com.garvira.zone.app.domain.usecase.message.GetMessagesUseCase
import com.garvira.zone.app.domain.usecase.message.LoadHistoryUseCase
import com.garvira.zone.app.domain.usecase.message.RecallMessageUseCase
import com.garvira.zone.app.domain.usecase.message.SearchMessagesUseCase
import com.garvira.zone.app.domain.usecase.message.SendMessageUseCase
import com.garvira.zone.app.domain.usecase.reaction.AddReactionUseCase
import com.garvira.zone.app.domain.usecase.reaction.RemoveReactionUseCase
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rules the chat jobs rest on, through ChatViewModel and its helpers: what a text send carries, the
 * sensitive-word block, forwarding in batches, local-only versus server deletion and the recall
 * error texts. Repositories are recorded fakes; everything between the view model and them is the
 * app's own code.
 */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelRulesTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Holds every proxy call in order, as the method name without its suffix plus the arguments
     * with the Continuation removed. All proxies share this list, so calls to the same name on
     * different interfaces all land here.
     */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * Holds replies by method name, shared by every proxy. A test may replace a reply before
     * acting; a missing reply falls back to the proxy's defaults.
     */
    private val answers = mutableMapOf<String, (List<Any?>) -> Any?>()
    private val conversation = Conversation(
        id = 7L, tenantId = 1L, type = ConversationType.SINGLE, peerUserId = 2L, title = "Bob",
        createdAt = 0L, updatedAt = 0L
    )

    /**
     * An interface whose calls are recorded; answers come from [answers]. Suspend calls answer
     * without suspending, so a Result goes back in its unboxed form (such methods carry a mangled
     * name, e.g. "recallMessage-gIAlu-s").
     */
    private fun <T> recorded(type: Class<T>, defaults: (String) -> Any? = { null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, rawArgs ->
            val args = rawArgs?.toList().orEmpty().filterNot { it is kotlin.coroutines.Continuation<*> }
            // Cuts everything from the first dash onward, so answers and callsTo use the plain
            // Kotlin name whatever suffix the method carries.
            val name = method.name.substringBefore('-')
            when (name) {
                "toString" -> type.simpleName
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args.firstOrNull()
                else -> {
                    calls += name to args
                    // An answer that returns null is treated like no answer, and the default is
                    // used instead.
                    val answer = answers[name]?.invoke(args) ?: defaults(name)
                    // Result is an inline class, so methods whose name carries a dash hand back
                    // what Result wraps: the value on success, or its internal failure object on
                    // failure. All other answers pass through unchanged.
                    if (answer is Result<*> && method.name.contains('-')) resultValue.get(answer) else answer
                }
            }
        })

    private val resultValue = Result::class.java.getDeclaredField("value").apply { isAccessible = true }

    private fun repoDefault(name: String): Any? = when {
        name.startsWith("observe") -> emptyFlow<Any>()
        name == "getConversationFromCache" -> conversation
        else -> Unit
    }

    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        TokenManager.init(app)
        TokenManager.userId = 1L
        TokenManager.tenantId = 1L
        val messageRepo = recorded(IMessageRepository::class.java, ::repoDefault)
        // Unconfined runs the WebSocket and sequence-validator work inline on whichever thread
        // resumes it. SupervisorJob keeps one failed child from cancelling the rest.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
        answers["observeConversation"] = { flowOf(conversation) }
        // There are 45 messages, so forwarding all of them needs batches of 20, 20 and 5. For each
        // message the id, seq and createdAt all equal its number.
        answers["observeMessages"] = { flowOf((1L..45L).map { message(it) }) }
        answers["fetchLatestMessages"] = { Result.success(Unit) }
        // The sensitive-word API returns one word, badword, at level high; the blocking test
        // depends on this list.
        answers["list"] = {
            ApiResponse(0, "ok", SensitiveWordListResponse(listOf(SensitiveWordDto(1L, "badword", "high"))))
        }
        answers["getAll"] = { emptyList<Any>() }
        vm = ChatViewModel(
            app,
            GetMessagesUseCase(messageRepo),
            SendMessageUseCase(messageRepo),
            RecallMessageUseCase(messageRepo),
            LoadHistoryUseCase(messageRepo),
            recorded(IConversationRepository::class.java, ::repoDefault),
            messageRepo,
            OSSUploadManager(app, recorded(UploadApi::class.java), OkHttpClient()),
            FileDownloadManager(app, OkHttpClient()),
            EmojiPreferencesManager(app),
            AddReactionUseCase(recorded(IReactionRepository::class.java, ::repoDefault)),
            RemoveReactionUseCase(recorded(IReactionRepository::class.java, ::repoDefault)),
            AddFavoriteUseCase(recorded(IFavoriteRepository::class.java, ::repoDefault)),
            SearchMessagesUseCase(messageRepo),
            recorded(IFriendRepository::class.java, ::repoDefault),
            recorded(IGroupRepository::class.java, ::repoDefault),
            recorded(GroupMemberStatusDao::class.java, ::repoDefault),
            recorded(IAuthRepository::class.java, ::repoDefault),
            recorded(IUserRepository::class.java, ::repoDefault),
            WebSocketManager(
                app, OkHttpClient(), Gson(),
                MessageSeqValidator(recorded(MessageDao::class.java), recorded(MessageApi::class.java), scope),
                RealtimeMessagePreferences(app), AuthTokenStore(app), DeviceIdProvider(app), scope
            ),
            NotificationHelper(app, PushRouter(), recorded(ConversationDao::class.java, ::repoDefault)),
            SensitiveWordRepositoryImpl(
                recorded(SensitiveWordApi::class.java),
                recorded(SensitiveWordDao::class.java, ::repoDefault),
                PreferenceDataStoreFactory.create { File(app.filesDir, "sw-${System.nanoTime()}.preferences_pb") }
            )
        )
        // Loading conversation 7 starts the flows answered above; the idle call runs the
        // main-looper work that collects them before any test acts.
        vm.loadConversation(conversation.id)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; some steps (DataStore) finish on IO threads. */
    private fun idleUntil(done: () -> Boolean) {
        // idleUntil gives up after 20 s without failing, leaving the test's own assertions to
        // report what is missing.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    private fun message(id: Long, status: MessageStatus = MessageStatus.SENT) = Message(
        id = id, conversationId = conversation.id, senderId = 2L, messageType = MessageType.TEXT,
        content = "m$id", seq = id, status = status, createdAt = id, updatedAt = id
    )

    private fun callsTo(name: String) = calls.filter { it.first == name }.map { it.second }

    @Test
    fun textSendCarriesQuoteAndMentionsThenClearsTheInput() {
        answers["sendMessage"] = { Result.success(message(99)) }
        vm.setReplyingTo(message(3))
        // The trailing @ followed by onMentionsReturned makes the view model insert the name and a
        // space, which gives the input text asserted below.
        vm.updateInputText("hi @")
        vm.onMentionsReturned(listOf(5L), listOf("Ann"), false)
        assertEquals("hi @Ann ", vm.inputState.value)

        vm.sendMessage()
        idleUntil { callsTo("sendMessage").isNotEmpty() }

        // sendMessage(conversationId, type, content, fileUrl, fileName, fileSize, duration, quoted, atUserIds, atAll, ...)
        val sent = callsTo("sendMessage").single()
        // The content sent is trimmed, so the trailing space after @Ann is gone.
        assertEquals(listOf(7L, "text", "hi @Ann"), sent.take(3))
        // Index 7 is the quoted message id, from setReplyingTo(message(3)), and index 8 is the
        // list of mentioned ids. Index 9, atAll, is null rather than false when false was passed.
        assertEquals(3L, sent[7])
        assertEquals(listOf(5L), sent[8])
        assertNull(sent[9])
        assertEquals("", vm.inputState.value)
        assertNull(vm.uiState.value.replyingTo)
        assertTrue(vm.uiState.value.mentionedUserIds.isEmpty())
    }

    @Test
    fun blockedSensitiveWordStaysLocalAsFailedAndIsNotSent() {
        vm.updateInputText("this has badword inside")
        vm.sendMessage()
        // The wait ends on whichever call comes first, so a message sent despite the block also
        // ends it instead of running into the timeout.
        idleUntil { callsTo("insertLocalFailedMessage").isNotEmpty() || callsTo("sendMessage").isNotEmpty() }

        assertTrue(callsTo("sendMessage").isEmpty())
        val failed = callsTo("insertLocalFailedMessage").single()
        // The local failed copy carries the conversation id, the type, the full unedited text and
        // the error text shown to the user.
        assertEquals(listOf(7L, "text", "this has badword inside", "发送失败，请检查消息内容"), failed)
    }

    @Test
    fun forwardGoesInBatchesOfTwentyAndStopsAtTheFirstFailedBatch() {
        val batches = mutableListOf<List<*>>()
        answers["forwardMessagesBatch"] = { args ->
            batches += args[0] as List<*>
            if (batches.size == 2) throw IllegalStateException("busy")
            Unit
        }
        // All 45 loaded messages selected in multi-select mode, then forwarded to two targets
        vm.enterMultiSelectMode(1L)
        (2L..45L).forEach { vm.toggleMessageSelect(it) }
        // forwardSelected copies the 45 selected messages into forwardingMessages, which
        // forwardMessages then sends.
        vm.forwardSelected()
        assertEquals(45, vm.uiState.value.forwardingMessages.size)

        // The duplicate target 11 is dropped, so every batch goes to [11, 12]. With 45 messages
        // the batches would be 20, 20 and 5, but the answer throws on the second.
        vm.forwardMessages(listOf(11L, 11L, 12L))
        idle()

        // Two batches of 20 and nothing more show that the batch of 5 was never tried after the
        // failure.
        assertEquals(listOf(20, 20), batches.map { it.size })
        assertEquals(listOf(11L, 12L), callsTo("forwardMessagesBatch").first()[1])
        // The failed batch's exception message becomes forwardingError unchanged.
        assertEquals("busy", vm.uiState.value.forwardingError)
        // The selection stays so the user can retry
        assertEquals(45, vm.uiState.value.forwardingMessages.size)
    }

    @Test
    fun deletingALocalOnlyMessageStaysLocalWhileASentOneGoesToTheServer() {
        // Message 1 comes back FAILED, so it exists only on this device; message 2 comes back
        // SENT.
        answers["getLocalMessageById"] = { args ->
            Result.success(message(args[0] as Long, if (args[0] == 1L) MessageStatus.FAILED else MessageStatus.SENT))
        }
        answers["deleteMessages"] = { Result.success(Unit) }

        vm.deleteMessage(1L)
        vm.deleteMessage(2L)
        idle()

        // The FAILED message goes through the single-id deleteMessage, and the SENT one through
        // deleteMessages with a one-element id list. The test expects both to finish within one
        // idle of the main looper.
        assertEquals(listOf(listOf(1L)), callsTo("deleteMessage"))
        assertEquals(listOf(listOf(listOf(2L))), callsTo("deleteMessages"))
    }

    @Test
    fun recallFailuresAreShownByTheirErrorCode() {
        // The expected error text is chosen by the code= value inside the exception message; 40331
        // and 40301 each map to their own text.
        answers["recallMessage"] = { Result.failure<Unit>(Exception("code=40331 recall window passed")) }
        vm.recallMessage(9L)
        idle()
        assertEquals("撤回超时（仅限2分钟内）", vm.uiState.value.errorMessage)

        // A bare code with no other words still selects its text, and the new error replaces the
        // earlier one.
        answers["recallMessage"] = { Result.failure<Unit>(Exception("code=40301")) }
        vm.recallMessage(9L)
        idle()
        assertEquals("无权撤回此消息", vm.uiState.value.errorMessage)
    }
}
