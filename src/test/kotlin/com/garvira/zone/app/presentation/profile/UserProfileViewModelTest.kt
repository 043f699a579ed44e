/*
 * Builds UserProfileViewModel for user 2 from the fakes made by friends.fake, which answer by
 * method name with fixed results and log some calls into calls. Bob is a friend or a stranger
 * depending on the argument, and conversation 99 is always the answer for him. The main looper is
 * idled after construction and after each action, so the view model's coroutines have finished
 * before the state is read.
 */
package com.garvira.zone.app.presentation.profile

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import friends.fake
import friends.testAuthInfo
import friends.testUser
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Another user's profile: friendship from GET /users/{id}, chat only on request, delete, add. */
@RunWith(RobolectricTestRunner::class)
class UserProfileViewModelTest {

    private val me = testUser(1, "Me")
    /**
     * Gets one entry per getUser, deleteFriend and sendFriendRequest call, in call order.
     */
    private val calls = mutableListOf<String>()

    private fun viewModel(isFriend: Boolean): UserProfileViewModel {
        // Only a friend gets the remark 老王.
        val bob = testUser(2, "Bob").copy(isFriend = isFriend, friendRemark = if (isFriend) "老王" else null)
        val conversation = Conversation(id = 99L, tenantId = 1L, type = ConversationType.SINGLE, peerUserId = 2L, title = "Bob", createdAt = 0L, updatedAt = 0L)
        return UserProfileViewModel(
            SavedStateHandle(mapOf("userId" to 2L)),
            fake<IUserRepository>(
                "getUser" to { args -> calls += "getUser ${args[0]} ${args[1]}"; Result.success(bob) },
                "getCachedUser" to { _ -> null },
                "fetchMyProfile" to { _ -> Result.success(me) },
            ),
            fake<IFriendRepository>(
                "getFriend" to { _ -> Result.success(null) },
                "deleteFriend" to { args -> calls += "delete ${args[0]}"; Result.success(Unit) },
                "sendFriendRequest" to { args ->
                    calls += "request ${args[0]} ${args[1]}"
                    // Echoes the second argument back as the request's message, with status
                    // PENDING.
                    Result.success(FriendRequest(0L, 1L, me.id, 2L, args[1] as String?, FriendRequestStatus.PENDING, createdAt = 0L, updatedAt = 0L))
                },
            ),
            fake<IConversationRepository>(
                "observeConversations" to { _ -> flowOf(listOf(conversation)) },
                "getOrCreateSingleConversation" to { _ -> Result.success(conversation) },
            ),
            fake<IGroupRepository>(),
            fake<IMessageRepository>(),
            fake<IAuthRepository>("observeAuthInfo" to { _ -> flowOf(testAuthInfo(me)) }),
        ).also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun friendProfileOpensChatOnlyWhenAskedAndDeleteGoesBack() {
        val vm = viewModel(isFriend = true)
        val state = vm.uiState.value
        // The profile is loaded for user 2, and the log shows true as the second argument.
        assertEquals("getUser 2 true", calls.first())
        assertTrue(state.isFriend && state.hasLoadedProfileFromApi)
        assertEquals("老王", state.friendRemark)
        assertEquals("Me", state.currentNickname)
        // The conversation is prepared, but opening the profile does not jump into the chat
        assertEquals(99L, state.conversationId)
        assertNull(state.navigateToChat)

        vm.navigateToChat(); idle()
        // Only this explicit call sets navigateToChat, to the prepared conversation 99.
        assertEquals(99L, vm.uiState.value.navigateToChat)

        vm.deleteFriend(); idle()
        // Deleting unfriends user 2 and asks the screen to go back.
        assertEquals("delete 2", calls.last())
        assertFalse(vm.uiState.value.isFriend)
        assertTrue(vm.uiState.value.navigateBack)
    }

    @Test
    fun strangerProfileSendsAFriendRequestToThatUser() {
        val vm = viewModel(isFriend = false)
        assertFalse(vm.uiState.value.isFriend)
        vm.sendFriendRequest("我是Me"); idle()
        // The request goes to user 2 and carries the typed message.
        assertEquals("request 2 我是Me", calls.last())
        assertTrue(vm.uiState.value.friendRequestSent)
        // After the call completes, the state shows the request as sent and no longer sending.
        assertFalse(vm.uiState.value.isSendingRequest)
    }
}
