/*
 * Checks that FriendViewModel keeps friend requests, blocked users, search results and sent
 * requests in separate state flows, and that each action changes only its own list. Every
 * repository is a `fake` that answers calls by method name. One friend repository instance serves
 * all the use cases and the view model itself, and `sent` records each send call. After each view
 * model call the test drains the Robolectric main looper so the queued work has finished before
 * the assertions run.
 */
package com.garvira.zone.app.presentation.friends

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.local.preferences.FriendRequestWatermarkStore
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.domain.model.FriendStatus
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
import friends.fake
import friends.testAuthInfo
import friends.testUser
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each list of FriendViewModel lands in the state its screen reads. */
@RunWith(RobolectricTestRunner::class)
class FriendViewModelListsTest {

    /**
     * Ids 1, 2 and 3 let requests, friends and sent requests be matched by user id.
     */
    private val me = testUser(1, "Me")
    private val bob = testUser(2, "Bob")
    private val carol = testUser(3, "Carol")
    /**
     * Builds a pending request addressed to `me` from the given sender. The fixed timestamps keep
     * equality checks stable.
     */
    private fun request(id: Long, from: Long) =
        FriendRequest(id = id, tenantId = 1L, fromUserId = from, toUserId = me.id, status = FriendRequestStatus.PENDING, createdAt = 1L, updatedAt = 1L)
    /**
     * Two pending requests: id 10 from Bob and id 11 from Carol. The accept and reject calls later
     * target these ids.
     */
    private val requests = listOf(request(10, bob.id), request(11, carol.id))
    /**
     * Records the (target user, message) arguments of every `sendFriendRequest` call on the fake
     * repository. An empty list proves the repository was never asked to send.
     */
    private val sent = mutableListOf<Pair<Any?, Any?>>()

    /**
     * The friend stream holds one friend, Carol, with BLOCKED status. `getBlockedUsers` separately
     * returns Carol, so the test can tell which call filled `blockedFriends`.
     */
    private val friendRepository = fake<IFriendRepository>(
        "observeFriends" to { _ ->
            flowOf(listOf(Friend(1L, 1L, me.id, carol.id, FriendStatus.BLOCKED, friendInfo = carol, createdAt = 0L, updatedAt = 0L)))
        },
        "observeFriendRequests" to { _ -> flowOf(requests) },
        "getBlockedUsers" to { _ -> Result.success(listOf(carol)) },
        "unblockFriend" to { _ -> Result.success(Unit) },
        "acceptFriendRequest" to { _ -> Result.success(Friend(2L, 1L, me.id, bob.id, FriendStatus.ACCEPTED, createdAt = 0L, updatedAt = 0L)) },
        "rejectFriendRequest" to { _ -> Result.success(Unit) },
        "sendFriendRequest" to { args ->
            sent += args[0] to args[1]
            // Echoes a pending request whose `toUserId` is the first call argument. `sentRequests`
            // can then be checked by target id.
            Result.success(request(0L, me.id).copy(toUserId = args[0] as Long))
        },
    )

    /**
     * Builds the view model the way the app wires it. Every friend use case wraps the same fake
     * repository. The trailing `idle()` lets the init-time collectors and loads finish before a
     * test reads any state.
     */
    private fun viewModel(): FriendViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return FriendViewModel(
            GetFriendsUseCase(friendRepository), GetFriendRequestsUseCase(friendRepository), SendFriendRequestUseCase(friendRepository),
            AcceptFriendRequestUseCase(friendRepository), RejectFriendRequestUseCase(friendRepository), DeleteFriendUseCase(friendRepository),
            BlockFriendUseCase(friendRepository), UnblockFriendUseCase(friendRepository), UpdateFriendRemarkUseCase(friendRepository),
            friendRepository,
            fake<IUserRepository>("searchUsers" to { _ -> Result.success(listOf(bob)) }),
            fake<IAuthRepository>("observeAuthInfo" to { _ -> flowOf(testAuthInfo(me)) }),
            fake<IConversationRepository>(), fake<IMessageRepository>(),
            FriendRequestWatermarkStore(context), context
        ).also { idle() }
    }

    /**
     * Runs every task queued on the Robolectric main looper. Without it, the work queued by the
     * view model would still be pending when the assertions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun requestsBlockedUsersAndSearchResultsEachGoToTheirOwnList() {
        val vm = viewModel()
        // init: first page of requests; the friend list (blocked Carol in it) leaves the blocked list to its page's load
        assertEquals(requests, vm.friendRequests.value)
        assertEquals(emptyList<Any>(), vm.blockedFriends.value)

        // A search fills both the results list and the single `searchResult` field. It must leave
        // the request list exactly as init loaded it.
        vm.searchUsers("Bob"); idle()
        assertEquals(listOf(bob), vm.searchResults.value)
        assertEquals(bob, vm.uiState.value.searchResult)
        assertEquals(requests, vm.friendRequests.value)

        // Loading the blocked page fills `blockedFriends` from `getBlockedUsers` and leaves the
        // search results in place.
        vm.loadBlockedUsers(); idle()
        assertEquals(listOf(carol), vm.blockedFriends.value)
        assertEquals(listOf(bob), vm.searchResults.value)
        // The fake unblock call succeeds. The view model drops Carol from the blocked list itself
        // and reports the success message.
        vm.unblockFriend(carol.id); idle()
        assertEquals(emptyList<Any>(), vm.blockedFriends.value)
        assertEquals("已取消拉黑", vm.uiState.value.successMessage)
    }

    @Test
    fun acceptRejectAndSendUpdateTheRequestLists() {
        val vm = viewModel()
        // Accept and reject change each request's status in place rather than removing it. The
        // list keeps both entries in their original order: 10 accepted, then 11 rejected.
        vm.acceptRequest(10L); idle()
        vm.rejectRequest(11L); idle()
        assertEquals(listOf(FriendRequestStatus.ACCEPTED, FriendRequestStatus.REJECTED), vm.friendRequests.value.map { it.status })

        // Without a chosen user nothing is sent
        vm.sendFriendRequest("hi"); idle()
        // No call reached the repository, because no target user was chosen yet.
        assertEquals(emptyList<Any>(), sent)
        // Opening the dialog for Bob makes him the target of the next send.
        vm.showSendRequestDialog(bob)
        vm.sendFriendRequest("我是Me"); idle()
        // The message reaches the repository unchanged, paired with Bob's id.
        assertEquals(listOf<Pair<Any?, Any?>>(bob.id to "我是Me"), sent)
        // The echoed request is appended to `sentRequests`. The dialog closes, a success message
        // is set and no error is set.
        assertEquals(listOf(bob.id), vm.sentRequests.value.map { it.toUserId })
        assertFalse(vm.uiState.value.showSendRequestDialog)
        assertEquals("好友申请已发送", vm.uiState.value.successMessage)
        assertNull(vm.uiState.value.error)
    }
}
