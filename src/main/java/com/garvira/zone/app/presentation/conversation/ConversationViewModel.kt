package com.garvira.zone.app.presentation.conversation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.ConversationCache
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.sync.SyncCoordinator
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.usecase.conversation.ClearConversationUseCase
import com.garvira.zone.app.domain.usecase.conversation.FetchConversationsUseCase
import com.garvira.zone.app.domain.usecase.conversation.GetConversationsUseCase
import com.garvira.zone.app.domain.usecase.conversation.MarkConversationAsReadUseCase
import com.garvira.zone.app.domain.usecase.conversation.MuteConversationUseCase
import com.garvira.zone.app.domain.usecase.conversation.PinConversationUseCase
import com.garvira.zone.app.domain.usecase.conversation.SearchConversationsUseCase
import com.garvira.zone.app.util.DomainManager
import app.conversation.ui.ContactSearchResult
import app.conversation.ui.ConversationUiState
import app.conversation.ui.MessageSearchGroup
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import shared.withPreviewConversation
import timber.log.Timber

@HiltViewModel
class ConversationViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val webSocketManager: WebSocketManager,
    private val getConversationsUseCase: GetConversationsUseCase,
    private val pinConversationUseCase: PinConversationUseCase,
    private val muteConversationUseCase: MuteConversationUseCase,
    clearConversationUseCase: ClearConversationUseCase,
    private val searchConversationsUseCase: SearchConversationsUseCase,
    private val markConversationAsReadUseCase: MarkConversationAsReadUseCase,
    private val fetchConversationsUseCase: FetchConversationsUseCase,
    private val conversationRepository: IConversationRepository,
    private val messageRepository: IMessageRepository,
    private val friendRepository: IFriendRepository,
    private val syncCoordinator: SyncCoordinator,
    @ApplicationContext context: Context,
) : ViewModel() {

    val searchQuery: StateFlow<String> = MutableStateFlow("").asStateFlow()
    /**
     * True only while the query has non-blank text. WhileSubscribed(5000) keeps the upstream alive
     * for five seconds after the last collector leaves, so a quick resubscribe, such as on
     * rotation, reuses it.
     */
    val isSearching: StateFlow<Boolean> = searchQuery
        .map { it.isNotBlank() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    private val _searchState = MutableStateFlow(ConversationUiState<List<Conversation>>())
    val searchState: StateFlow<ConversationUiState<List<Conversation>>> = _searchState.asStateFlow()
    val connectionState = webSocketManager.connectionState

    /**
     * Read once at construction. It decides which branch builds the conversations flow, so a
     * tenant that appears later is not picked up by this instance.
     */
    private val tenantId: Long = TokenManager.tenantId
    private val officialNoticeTitle: String = context.getString(R.string.official_notice_title)
    private val officialNoticePreview: String = context.getString(R.string.official_notice_preview)
    private val cachedConversations: List<Conversation> = ConversationCache.load()
    /**
     * Seeds the list from the disk cache so the screen has content before the repository first
     * emits. The last argument tells the helper whether the cache already holds an official
     * conversation.
     */
    private val initialConversations: List<Conversation> = withPreviewConversation(
        officialNoticeTitle,
        officialNoticePreview,
        cachedConversations,
        cachedConversations.any { it.isOfficial }
    )
    private val hasConversations = MutableStateFlow(initialConversations.isNotEmpty())

    /**
     * Mirrors hasConversations: it tracks whether the current list is non-empty, not whether an
     * official conversation exists.
     */
    val hasOfficial: StateFlow<Boolean> = hasConversations.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val hasOfficialConversationFlow: StateFlow<Boolean> =
        conversationRepository.observeHasOfficialConversation()
            .catch { e ->
                Timber.w(e, "[ConversationVM] 官方会话检测失败")
                // If detection fails, fall back to what the cached list said.
                emit(cachedConversations.any { it.isOfficial })
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, cachedConversations.any { it.isOfficial })

    val conversations: StateFlow<List<Conversation>> =
        if (tenantId > 0L) {
            // Eagerly started so conversations.value stays current even with no UI collector.
            // searchGlobalMessages and unreadCount both read it. After an error is caught, the
            // flow ends and the last list remains.
            combine(
                getConversationsUseCase(tenantId),
                hasOfficialConversationFlow
            ) { conversations, hasOfficial ->
                if (conversations.isEmpty() && hasOfficial) {
                    listOf(conversationRepository.createOfficialConversation())
                } else {
                    conversations
                }
            }
                .onEach { list -> hasConversations.value = list.isNotEmpty() }
                .catch { e ->
                    Timber.w(e, "[ConversationVM] 会话列表分页流异常")
                }
                .stateIn(viewModelScope, SharingStarted.Eagerly, initialConversations)
        } else {
            // No tenant: the list stays empty for this instance's lifetime.
            MutableStateFlow(emptyList())
        }

    private val _searchResults = MutableStateFlow<List<Conversation>>(emptyList())
    val searchResults: StateFlow<List<Conversation>> = _searchResults.asStateFlow()

    private val _messageSearchResults = MutableStateFlow<List<MessageSearchGroup>>(emptyList())
    val messageSearchResults: StateFlow<List<MessageSearchGroup>> = _messageSearchResults.asStateFlow()

    private val _contactSearchResults = MutableStateFlow<List<ContactSearchResult>>(emptyList())
    val contactSearchResults: StateFlow<List<ContactSearchResult>> = _contactSearchResults.asStateFlow()

    /**
     * Any failure shows an empty archive.
     */
    val archivedConversations = conversationRepository.observeArchivedConversations()
        .catch { emit(emptyList()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Total of the per-conversation counts. For example, 3 and 2 give 5.
     */
    val unreadCount: StateFlow<Int> = conversations
        .map { list -> list.sumOf { it.unreadCount } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    val onlineFriendIds = friendRepository.observeOnlineFriendIds()
        .catch { e ->
            Timber.w(e, "[ConversationVM] 在线好友ID流失败")
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet<Long>())

    /**
     * The blocks below are launched independently, so none waits for another to finish.
     */
    init {
        viewModelScope.launch {
            connectionState.collect { state ->
                Timber.d("[ConversationVM] connectionState=%s", state)
            }
        }
        viewModelScope.launch {
            // Suspends until auth info is available before connecting.
            connectWebSocket("init")
        }

        viewModelScope.launch {
            // The result is only logged. The visible list comes from the conversations flow.
            fetchConversationsUseCase()
                .onSuccess { conversations ->
                    Timber.d("[ConversationVM] 会话数据更新完成: ${conversations.size} 条")
                }
                .onFailure { e ->
                    Timber.e(e, "[ConversationVM] 会话数据更新失败")
                }
        }

        viewModelScope.launch(Dispatchers.IO) {
            conversationRepository.cleanupStaleConversations()
        }

        viewModelScope.launch {
            // Only a query left unchanged for 300 ms is searched. A blank query runs nothing, so
            // the earlier results stay.
            searchQuery
                .debounce(300)
                .collect { query ->
                    if (query.isNotBlank()) {
                        // The three searches run one after another in this order.
                        searchConversations(query)
                        searchGlobalMessages(query)
                        searchContacts(query)
                    }
                }
        }
    }

    private suspend fun connectWebSocket(reason: String) {
        // Waits for the first non-null auth info. If none ever arrives, this never returns.
        val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
        val wsUrl = DomainManager.webSocketUrl
        webSocketManager.connect(wsUrl, authInfo.token, authInfo.tenant.id, authInfo.user.id)
        Timber.i("[ConversationVM] $reason, WS connecting: tenant=${authInfo.tenant.id} user=${authInfo.user.id}")
    }

    private suspend fun searchConversations(query: String) {
        // The loading flag is raised before the tenant check, so both exits below must clear it.
        _searchState.update { it.copy(isLoading = true) }
        if (tenantId <= 0L) {
            _searchState.update { it.copy(isLoading = false, error = "未找到租户信息") }
            return
        }
        searchConversationsUseCase(query, tenantId)
            .onSuccess { result ->
                _searchResults.value = result
                _searchState.update { it.copy(isLoading = false) }
            }
            .onFailure { e ->
                Timber.e(e, "搜索会话失败")
                _searchState.update { it.copy(isLoading = false, error = "搜索失败: ${e.message}") }
            }
    }

    private suspend fun searchGlobalMessages(query: String) {
        messageRepository.searchLocalMessages(query)
            .onSuccess { messages ->
                val convMap = conversations.value.associateBy { it.id }
                _messageSearchResults.value = messages
                    .groupBy { it.conversationId }
                    .mapNotNull { (convId, msgs) ->
                        convMap[convId]?.let { conv ->
                            MessageSearchGroup(conv, msgs.sortedByDescending { it.createdAt }, msgs.size)
                        }
                    }
                    .sortedByDescending { it.conversation.lastMessageTime }
            }
            .onFailure { e ->
                Timber.e(e, "全局消息搜索失败")
                _messageSearchResults.value = emptyList()
            }
    }

    private suspend fun searchContacts(query: String) {
        val currentUserId = TokenManager.userId
        friendRepository.searchFriends(query, tenantId, currentUserId)
            .onSuccess { friends ->
                _contactSearchResults.value = friends.map { contact ->
                    val remark = contact.remark ?: contact.friendInfo?.nickname ?: ""
                    val signature = contact.friendInfo?.signature
                    val matchedByRemark = remark.contains(query, ignoreCase = true)
                    // The signature flag is set only when the name did not match. Contacts
                    // matching neither are still listed, with false.
                    val matchedBySignature = !matchedByRemark && signature?.contains(query, ignoreCase = true) == true
                    ContactSearchResult(contact, matchedBySignature)
                }
            }
            .onFailure { e ->
                Timber.e(e, "联系人搜索失败")
                _contactSearchResults.value = emptyList()
            }
    }

    companion object {
        private var lastRefreshTime = 0L
    }
}
