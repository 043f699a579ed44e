/*
 * Backs the conversation list screen by merging the paged conversation stream with the
 * official-conversation check into one eagerly shared list that starts from the locally cached
 * conversations. That list feeds the unread total and the non-empty flag, and message search reads
 * its current value to attach hits to conversations. A single query flow drives search: after a
 * 300 ms pause, the conversation, message and contact searches run in turn, and each writes its
 * own result flow. Construction also starts the WebSocket connection, a remote conversation fetch
 * and a stale-conversation cleanup as independent coroutines. Row actions such as pin, mute,
 * archive, delete and read are passed to helper objects together with this view model, which is
 * why many fields are internal.
 */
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
import app.conversation.ui.ArchiveConversationAction
import app.conversation.ui.ConversationActionHandler2
import app.conversation.ui.ConversationClickHandler
import app.conversation.ui.ConversationLoadAction
import app.conversation.ui.MarkConversationReadAction
import app.conversation.ui.MarkConversationsReadCoroutine
import app.conversation.ui.PinConversationJob
import app.conversation.ui.muteConversationAction
import kotlinx.coroutines.coroutineScope
import app.conversation.ui.ConnectWebSocketJob
import app.conversation.ui.ConnectionStateObserver
import app.conversation.ui.ConversationDelayLambda
import app.conversation.ui.ConversationListSuspend
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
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
import app.core.ChatUtils
import timber.log.Timber

@HiltViewModel
class ConversationViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val webSocketManager: WebSocketManager,
    private val getConversationsUseCase: GetConversationsUseCase,
    internal val pinConversationUseCase: PinConversationUseCase,
    internal val muteConversationUseCase: MuteConversationUseCase,
    clearConversationUseCase: ClearConversationUseCase,
    private val searchConversationsUseCase: SearchConversationsUseCase,
    internal val markConversationAsReadUseCase: MarkConversationAsReadUseCase,
    internal val fetchConversationsUseCase: FetchConversationsUseCase,
    internal val conversationRepository: IConversationRepository,
    internal val messageRepository: IMessageRepository,
    private val friendRepository: IFriendRepository,
    internal val syncCoordinator: SyncCoordinator,
    @ApplicationContext context: Context,
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
    /**
     * True exactly when the query has a non-whitespace character; WhileSubscribed(5000) keeps the
     * mapping running for five seconds after the last collector leaves.
     */
    val isSearching: StateFlow<Boolean> = searchQuery
        .map { it.isNotBlank() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    private val _searchState = MutableStateFlow(ConversationUiState(false, false, null))
    val searchState: StateFlow<ConversationUiState> = _searchState.asStateFlow()
    /**
     * Same instance as _searchState, exposed internally so helpers outside the class can update
     * the search state.
     */
    internal val searchStateMutable: MutableStateFlow<ConversationUiState> get() = _searchState
    val connectionState = webSocketManager.connectionState

    /**
     * Read once at construction. A value of zero or below makes conversations a fixed empty list
     * and makes conversation search end with an error.
     */
    private val tenantId: Long = TokenManager.tenantId
    internal val officialNoticeTitle: String = context.getString(R.string.official_notice_title)
    internal val officialNoticePreview: String = context.getString(R.string.official_notice_preview)
    /**
     * Loaded synchronously during construction; it is both the fallback for the official check and
     * the source of the initial list.
     */
    internal val cachedConversations: List<Conversation> = ConversationCache.load()
    /**
     * The last argument tells the helper whether the cache already holds an official conversation.
     */
    private val initialConversations: List<Conversation> = ChatUtils.withPreviewConversation(
        officialNoticeTitle,
        officialNoticePreview,
        cachedConversations,
        cachedConversations.any { it.isOfficial }
    )
    /**
     * Starts from whether the initial list has rows, and is rewritten on every emission of
     * conversations.
     */
    internal val hasConversations = MutableStateFlow(initialConversations.isNotEmpty())

    /**
     * Mirrors hasConversations, so it reports whether the conversation list is non-empty.
     */
    val hasOfficial: StateFlow<Boolean> = hasConversations.asStateFlow()

    internal val listLoadFailed = MutableStateFlow(false)

    /** 列表回到最新一条的请求，由列表界面收集后滚动。 */
    private val _scrollRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollRequests: SharedFlow<Unit> = _scrollRequests.asSharedFlow()

    /**
     * Internal so helper objects can change it, while the UI reads the read-only isRefreshing.
     */
    internal val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Eagerly shared so that combine sees a value at once. If the repository flow fails, it emits
     * the cache-based answer once and then completes, keeping that value.
     */
    private val hasOfficialConversationFlow: StateFlow<Boolean> =
        conversationRepository.observeHasOfficialConversation()
            .catch { e ->
                Timber.w(e, "[ConversationVM] 官方会话检测失败")
                emit(cachedConversations.any { it.isOfficial })
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, cachedConversations.any { it.isOfficial })

    val conversations: StateFlow<List<Conversation>> =
        if (tenantId > 0L) {
            // Eagerly started so conversations.value stays current even with no UI collector.
            // searchGlobalMessages and unreadCount both read it. After an error is caught, the
            // flow ends and the last list remains.
            // 官方通知占位会话（固定 id）在没有官方会话时置于列表最前
            combine(
                getConversationsUseCase(tenantId),
                hasOfficialConversationFlow,
                ConversationListSuspend(this)
            )
                .onEach { list -> hasConversations.value = list.isNotEmpty() }
                .catch { e ->
                    Timber.w(e, "[ConversationVM] 会话列表分页流异常")
                }
                .stateIn(viewModelScope, SharingStarted.Eagerly, initialConversations)
        } else {
            // Without a tenant, no repository flow is collected, so hasConversations keeps its
            // initial value.
            MutableStateFlow(emptyList())
        }

    internal val _searchResults = MutableStateFlow<List<Conversation>>(emptyList())
    val searchResults: StateFlow<List<Conversation>> = _searchResults.asStateFlow()

    internal val _messageSearchResults = MutableStateFlow<List<MessageSearchGroup>>(emptyList())
    val messageSearchResults: StateFlow<List<MessageSearchGroup>> = _messageSearchResults.asStateFlow()

    internal val _contactSearchResults = MutableStateFlow<List<ContactSearchResult>>(emptyList())
    val contactSearchResults: StateFlow<List<ContactSearchResult>> = _contactSearchResults.asStateFlow()

    /**
     * A failing archive stream is replaced by an empty list, and the stream then ends, so the list
     * stays empty for the rest of this view model's life.
     */
    val archivedConversations = conversationRepository.observeArchivedConversations()
        .catch { emit(emptyList()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Sum of the per-conversation unread counts; for example, counts of 2, 0 and 5 give 7. Eagerly
     * sharing keeps it current alongside conversations.
     */
    val unreadCount: StateFlow<Int> = conversations
        .map { list -> list.sumOf { it.unreadCount } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * The catch emits nothing, so after a failure the set keeps its last value, or the empty
     * initial set.
     */
    val onlineFriendIds = friendRepository.observeOnlineFriendIds()
        .catch { e ->
            Timber.w(e, "[ConversationVM] 在线好友ID流失败")
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet<Long>())

    /**
     * Each block below is a separate coroutine in viewModelScope. They run concurrently, none
     * waits for another, and all are cancelled when the view model is cleared.
     */
    init {
        viewModelScope.launch {
            // Only logs transitions. Collecting a StateFlow never completes, so this coroutine
            // lives as long as the scope.
            connectionState.collect { state ->
                Timber.d("[ConversationVM] connectionState=%s", state)
            }
        }
        viewModelScope.launch {
            // Suspends until non-null auth info is emitted, so no connection is attempted before
            // then.
            connectWebSocket("init")
        }
        viewModelScope.launch { ConnectWebSocketJob(this@ConversationViewModel).run() }
        viewModelScope.launch { ConnectionStateObserver(this@ConversationViewModel)(this) }
        viewModelScope.launch(block = ConversationDelayLambda(this))

        viewModelScope.launch {
            // The result is only logged; nothing in this view model updates its state from it.
            fetchConversationsUseCase()
                .onSuccess {
                    Timber.d("[ConversationVM] 会话数据更新完成")
                }
                .onFailure { e ->
                    Timber.e(e, "[ConversationVM] 会话数据更新失败")
                }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Runs on Dispatchers.IO, off the main thread.
            conversationRepository.cleanupStaleConversations()
        }

        viewModelScope.launch {
            // Only a query that stays unchanged for 300 ms is searched. A blank query triggers
            // nothing, so earlier result lists remain as they are.
            searchQuery
                .debounce(300)
                .collect { query ->
                    if (query.isNotBlank()) {
                        // The three searches run one after another in this coroutine, so message
                        // search starts only after conversation search finishes, and the next
                        // query waits until all three return.
                        searchConversations(query)
                        searchGlobalMessages(query)
                        searchContacts(query)
                    }
                }
        }
    }

    /**
     * Takes the first non-null auth info and the WebSocket URL current at call time, then passes
     * the token, tenant id and user id to the manager. The log line is written after connect
     * returns.
     */
    suspend fun connectWebSocket(reason: String) {
        val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
        val wsUrl = DomainManager.webSocketUrl
        webSocketManager.connect(wsUrl, authInfo.token, authInfo.tenant.id, authInfo.user.id)
        Timber.i("[ConversationVM] $reason, WS connecting: tenant=${authInfo.tenant.id} user=${authInfo.user.id}")
    }

    internal suspend fun searchConversations(query: String) {
        // Loading is set first, and each exit path below sets it back to false.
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

    internal suspend fun searchGlobalMessages(query: String) {
        messageRepository.searchLocalMessages(query)
            .onSuccess { messages ->
                val convMap = conversations.value.associateBy { it.id }
                // For example, three hits in conversation 7 and one in a conversation missing from
                // the list yield one group for 7 with a count of 3, its messages ordered newest
                // first. Groups are then ordered by their conversation's last message time, newest
                // first.
                _messageSearchResults.value = messages
                    .groupBy { it.conversationId }
                    .mapNotNull { (convId, msgs) ->
                        convMap[convId]?.let { conv ->
                            MessageSearchGroup(conv, msgs.sortedByDescending { it.createdAt }, msgs.size)
                        }
                    }
                    .sortedByDescending { it.conversation.lastMessageAt }
            }
            .onFailure { e ->
                Timber.e(e, "全局消息搜索失败")
                // A failed search clears earlier hits rather than leaving them shown.
                _messageSearchResults.value = emptyList()
            }
    }

    internal suspend fun searchContacts(query: String) {
        // Reads the current user id from TokenManager on each call, whereas tenantId was fixed at
        // construction.
        val currentUserId = TokenManager.userId
        friendRepository.searchFriends(query, tenantId, currentUserId)
            .onSuccess { friends ->
                _contactSearchResults.value = friends.map { contact ->
                    val remark = contact.remark ?: contact.friendInfo?.nickname ?: ""
                    val signature = contact.friendInfo?.signature
                    val matchedByRemark = remark.contains(query, ignoreCase = true)
                    // Set only when the remark misses and the signature hits, ignoring case. Query
                    // "run" with remark "Ann" and signature "Running" gives true; with remark
                    // "Runa" it gives false.
                    val matchedBySignature = !matchedByRemark && signature?.contains(query, ignoreCase = true) == true
                    ContactSearchResult(contact, matchedBySignature)
                }
            }
            .onFailure { e ->
                Timber.e(e, "联系人搜索失败")
                _contactSearchResults.value = emptyList()
            }
    }

    fun onSearchQueryChange(query: String) {
        // Only stores the query; the debounced collector in init performs the search.
        _searchQuery.value = query
    }

    fun scrollToBottom() {
        // tryEmit never suspends. With no collector the request is dropped, and while one request
        // already waits in the single buffer slot, a further one is dropped and tryEmit returns
        // false.
        _scrollRequests.tryEmit(Unit)
    }

    fun clearError() = ConversationLoadAction(this, 2)()

    /** 一键已读 */
    fun markAllAsRead() = ConversationLoadAction(this, 0)()

    suspend fun markConversationsRead() = MarkConversationsReadCoroutine(this)()

    suspend fun markConversationAsRead(conversationId: Long, lastSeq: Long) =
        MarkConversationReadAction(this, conversationId, lastSeq)

    suspend fun pinConversation(conversationId: Long, isPinned: Boolean) =
        PinConversationJob(this, conversationId, isPinned).run()

    suspend fun muteConversation(conversationId: Long, isMuted: Boolean, muteUntil: Long? = null) =
        coroutineScope { muteConversationAction(this@ConversationViewModel, conversationId, isMuted, muteUntil)(this) }

    suspend fun archiveConversation(conversationId: Long, archived: Boolean) =
        ArchiveConversationAction(this, conversationId, archived).run()

    suspend fun deleteConversation(conversationId: Long) =
        app.conversation.ui.deleteConversation(this, conversationId)

    fun togglePin(conversation: Conversation) = ConversationActionHandler2(this, 1)(conversation)

    fun toggleMute(conversation: Conversation) = ConversationActionHandler2(this, 2)(conversation)

    fun toggleArchive(conversation: Conversation) {
        // Launches and returns at once, asking for the opposite of the conversation's current
        // archived flag.
        viewModelScope.launch { archiveConversation(conversation.id, !conversation.isArchived) }
    }

    fun deleteConversation(conversation: Conversation) = ConversationActionHandler2(this, 3)(conversation)

    fun markAsRead(conversation: Conversation) = ConversationClickHandler({}, this, 0)(conversation)

    companion object {
        // Held in the companion object, so one value starting at 0 is shared by every instance in
        // the process and outlives any single view model.
        internal var lastRefreshTime = 0L
    }
}
