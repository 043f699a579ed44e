package com.garvira.zone.app.presentation.friends

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.data.local.preferences.FriendRequestWatermarkStore
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.SearchUserResult
import com.garvira.zone.app.domain.model.SentFriendRequest
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.domain.usecase.friend.AcceptFriendRequestUseCase
import com.garvira.zone.app.domain.usecase.friend.BlockFriendUseCase
import com.garvira.zone.app.domain.usecase.friend.DeleteFriendUseCase
import com.garvira.zone.app.domain.usecase.friend.GetFriendRequestsUseCase
import com.garvira.zone.app.domain.usecase.friend.GetFriendsUseCase
import com.garvira.zone.app.domain.usecase.friend.RejectFriendRequestUseCase
import com.garvira.zone.app.domain.usecase.friend.SendFriendRequestUseCase
import com.garvira.zone.app.domain.usecase.friend.UnblockFriendUseCase
import com.garvira.zone.app.domain.usecase.friend.UpdateFriendRemarkUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import friends.FriendUiState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FriendViewModel @Inject constructor(
    private val getFriendsUseCase: GetFriendsUseCase,
    private val getFriendRequestsUseCase: GetFriendRequestsUseCase,
    sendFriendRequestUseCase: SendFriendRequestUseCase,
    private val acceptFriendRequestUseCase: AcceptFriendRequestUseCase,
    private val rejectFriendRequestUseCase: RejectFriendRequestUseCase,
    deleteFriendUseCase: DeleteFriendUseCase,
    blockFriendUseCase: BlockFriendUseCase,
    private val unblockFriendUseCase: UnblockFriendUseCase,
    updateFriendRemarkUseCase: UpdateFriendRemarkUseCase,
    private val friendRepository: IFriendRepository,
    private val userRepository: IUserRepository,
    private val authRepository: IAuthRepository,
    private val conversationRepository: IConversationRepository,
    private val messageRepository: IMessageRepository,
    private val friendRequestWatermarkStore: FriendRequestWatermarkStore,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        FriendUiState(false, null, null, null, "", false, emptyList(), false, null, false, false, true, 0)
    )
    val uiState: StateFlow<FriendUiState> = _uiState.asStateFlow()

    /**
     * These lists are held outside uiState, and this class never copies them into it.
     */
    private val _friends = MutableStateFlow<List<Friend>>(emptyList())
    val friends: StateFlow<List<Friend>> = _friends.asStateFlow()

    private val _friendRequests = MutableStateFlow<List<FriendRequest>>(emptyList())
    val friendRequests: StateFlow<List<FriendRequest>> = _friendRequests.asStateFlow()

    private val _blockedFriends = MutableStateFlow<List<Friend>>(emptyList())
    val blockedFriends: StateFlow<List<Friend>> = _blockedFriends.asStateFlow()

    private val _searchResults = MutableStateFlow<List<SearchUserResult>>(emptyList())
    val searchResults: StateFlow<List<SearchUserResult>> = _searchResults.asStateFlow()

    private val _sentRequests = MutableStateFlow<List<SentFriendRequest>>(emptyList())
    val sentRequests: StateFlow<List<SentFriendRequest>> = _sentRequests.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        // The two loads run concurrently and independently, and either may finish first. A failure
        // in either is dropped, which leaves that list empty.
        viewModelScope.launch {
            getFriendsUseCase()
                .onSuccess { friends ->
                    _friends.value = friends
                    // Blocked friends also stay in _friends. For example, 5 friends with 2 blocked
                    // gives 5 entries in _friends and 2 in _blockedFriends, both from the same
                    // fetch.
                    _blockedFriends.value = friends.filter { it.isBlocked }
                }
        }
        viewModelScope.launch {
            // Goes through the repository rather than getFriendRequestsUseCase, and loads only the
            // first page.
            friendRepository.getFriendRequests(page = 1, reset = true)
                .onSuccess { requests ->
                    _friendRequests.value = requests
                }
        }
    }

    /**
     * Only error and successMessage are cleared, and other fields keep their values. A StateFlow
     * replays its current value to new collectors, so a message left set would be delivered again.
     */
    fun resetUiState() {
        _uiState.update {
            it.copy(
                error = null,
                successMessage = null
            )
        }
    }
}
