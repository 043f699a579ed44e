/*
 * These are unit tests without the app harness: ChatUtils' preview entry is called directly, and
 * two view models get hand-made repositories. unused() builds a JDK dynamic proxy whose every call
 * throws UnsupportedOperationException with the method's name. Each fake delegates to such a proxy
 * through Kotlin interface delegation and overrides only the members its path should reach, so any
 * other call fails the test by name. Main is swapped for an UnconfinedTestDispatcher before each
 * test, so coroutines the view models launch on Main start at once, and because the fakes' suspend
 * functions do not suspend, uiState can be asserted right after each call.
 */
package com.garvira.zone.app.presentation.conversation

import androidx.lifecycle.SavedStateHandle
import app.chat.ui.ChatTab
import app.core.ChatUtils
import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.data.remote.dto.request.SubmitReportRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.domain.usecase.message.SearchMessagesUseCase
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the conversation jobs rest on: the official entry, history search and the settings actions. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ConversationRulesTest {

    /** An interface instance whose members all fail; tests override only what the path calls. */
    private inline fun <reified T : Any> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as T

    /**
     * The conversations are of type SELF, titled "c" plus the id, with every timestamp 1, so only
     * id, official and pinned vary.
     */
    private fun conversation(id: Long, official: Boolean = false, pinned: Boolean = false) =
        Conversation(id = id, tenantId = 1, type = ConversationType.SELF, title = "c$id", isOfficial = official,
            isPinned = pinned, createdAt = 1L, updatedAt = 1L)

    /**
     * Every message belongs to conversation 15, the id the search test routes to, and its seq and
     * timestamps equal its id.
     */
    private fun message(id: Long) = Message(id = id, conversationId = 15, senderId = 2, messageType = MessageType.TEXT,
        content = "hello $id", seq = id, status = MessageStatus.SENT, createdAt = id, updatedAt = id)

    /**
     * Unconfined Main makes viewModelScope launches run eagerly on the test thread.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Resetting Main keeps the swapped dispatcher from leaking into later tests.
     */
    @After
    fun resetDispatcher() = Dispatchers.resetMain()

    @Test
    fun officialNoticeEntryLeadsTheListOnlyWhileNoOfficialConversationExists() {
        val plain = listOf(conversation(3), conversation(4))
        val withPreview = ChatUtils.withPreviewConversation("官方通知", "preview", plain, false)
        // The preview entry carries the fixed id the test expects and comes before the plain
        // conversations, whose order is kept.
        assertEquals(listOf(-9223372036854774807L, 3L, 4L), withPreview.map { it.id })
        // Feeding the list back in does not stack a second preview.
        assertEquals(withPreview.map { it.id }, ChatUtils.withPreviewConversation("官方通知", "preview", withPreview, false).map { it.id })
        // A real official conversation replaces the preview and moves to the front.
        val real = ChatUtils.withPreviewConversation("官方通知", "preview", plain + conversation(9, official = true), true)
        assertEquals(listOf(9L, 3L, 4L), real.map { it.id })
    }

    @Test
    fun historySearchIgnoresBlankKeywordsAndSearchesTheRoutedConversation() {
        // Each search is recorded as (conversationId, keyword, type) so the trimming and the tab's
        // type can be checked.
        val calls = mutableListOf<Triple<Long, String?, String?>>()
        val repository = object : IMessageRepository by unused<IMessageRepository>() {
            override suspend fun searchMessages(conversationId: Long, keyword: String?, type: String?, limit: Int): Result<List<Message>> {
                calls += Triple(conversationId, keyword, type)
                // The keyword "boom" is the only input that fails, and it drives the error path.
                return if (keyword == "boom") Result.failure(IllegalStateException("搜索失败")) else Result.success(listOf(message(7)))
            }
        }
        // The route argument arrives as a string.
        val vm = ChatHistoryViewModel(SavedStateHandle(mapOf("conversationId" to "15")), SearchMessagesUseCase(repository))

        // A whitespace-only keyword on the chat tab makes no repository call and leaves the
        // results empty with no error.
        vm.updateKeyword("   ")
        vm.loadSelectedTab()
        assertTrue(calls.isEmpty())
        assertTrue(vm.uiState.value.results.isEmpty())
        assertNull(vm.uiState.value.error)

        // " hello " is sent trimmed as "hello", with a null type on the chat tab. The string route
        // argument "15" arrives as 15L.
        vm.updateKeyword(" hello ")
        vm.loadSelectedTab()
        assertEquals(Triple(15L, "hello", null), calls.last())
        assertEquals(listOf(7L), vm.uiState.value.results.map { it.id })

        // Other tabs filter by type; the keyword is optional there.
        vm.updateKeyword("")
        // On the FILE tab an empty keyword goes out as null, with type "file".
        vm.selectTab(ChatTab.FILE)
        vm.loadSelectedTab()
        assertEquals(Triple(15L, null, "file"), calls.last())

        vm.selectTab(ChatTab.CHAT)
        vm.updateKeyword("boom")
        vm.loadSelectedTab()
        // The failure's message becomes uiState.error unchanged, and isLoading is false again.
        assertEquals("搜索失败", vm.uiState.value.error)
        assertFalse(vm.uiState.value.isLoading)
    }

    @Test
    fun settingsPinRollsBackOnFailureAndReportGoesToTheConversation() {
        val pins = mutableListOf<Pair<Long, Boolean>>()
        val reports = mutableListOf<SubmitReportRequest>()
        val conversations = object : IConversationRepository by unused<IConversationRepository>() {
            // The observed conversation starts unpinned, so togglePinned asks to pin it.
            override fun observeConversation(conversationId: Long): Flow<Conversation?> = flowOf(conversation(conversationId, pinned = false))
            override suspend fun pinConversation(conversationId: Long, isPinned: Boolean): Result<Unit> {
                pins += conversationId to isPinned
                return Result.failure(IllegalStateException("boom"))
            }
        }
        val auth = object : IAuthRepository by unused<IAuthRepository>() {
            override fun observeAuthInfo(): Flow<AuthInfo?> = flowOf(null)
        }
        val userApi = object : UserApi by unused<UserApi>() {
            override suspend fun submitReport(request: SubmitReportRequest): ApiResponse<Unit> {
                reports += request
                // This response with code 0 and "ok" is taken as success, as the notice asserted
                // below shows.
                return ApiResponse(0, "ok")
            }
        }
        // Group, friend, message and user repositories are bare proxies, so pinning or reporting
        // must never touch them.
        val vm = ConversationSettingsViewModel(conversations, unused<IGroupRepository>(), unused<IFriendRepository>(), auth,
            unused<IMessageRepository>(), unused<IUserRepository>(), userApi)
        vm.loadConversation(7)

        // The pin fails: the request went out as (7, true), isPinned is rolled back to false, and
        // the error is "操作失败: " plus the failure's message.
        vm.togglePinned()
        assertEquals(listOf(7L to true), pins)
        assertFalse(vm.uiState.value.isPinned)
        assertEquals("操作失败: boom", vm.uiState.value.error)

        // The report goes out with type "conversation", target 7, and text "reason: description".
        // Its success notice comes back through the error field.
        vm.reportConversation("porn", "发布色情内容对我造成骚扰")
        assertEquals(listOf(SubmitReportRequest("conversation", 7, "porn: 发布色情内容对我造成骚扰")), reports)
        assertEquals("举报已提交，我们会尽快处理", vm.uiState.value.error)
    }
}
