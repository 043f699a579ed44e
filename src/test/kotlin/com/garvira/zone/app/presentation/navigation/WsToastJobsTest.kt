/*
 * Sets up a group over the API: two users become friends and the owner creates a group with the
 * member in it. The member then signs in through the UI. Once the server reports the member
 * online, the owner kicks them, and the test waits for the toast 你已被移出群聊.
 */
package com.garvira.zone.app.presentation.navigation

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.UserIdRequest
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The WebSocket's toast events, shown wherever the app is (NavGraph's observeNotifications). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WsToastJobsTest {

    @get:Rule
    val app = AppHarness()

    @Test
    fun removedFromAGroupTheAppSaysSo() {
        // register returns the new user's id, which is used below as the friend-request target and
        // the group member.
        val me = app.register("13800000041", "password41", "成员")
        app.register("13800000042", "password42", "群主")
        val owner = app.apiUser("13800000042", "password42")
        val groupId = runBlocking {
            // The member accepts the first pending request, which is the owner's, before the owner
            // creates the group with them in it.
            owner.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(me)).getDataOrThrow()
            val mine = app.apiUser("13800000041", "password41").api(FriendApi::class.java)
            mine.acceptFriendRequest(FriendRequestIdRequest(mine.getFriendRequests().getDataOrThrow().list.first().id)).getDataOrThrow()
            owner.api(GroupApi::class.java).createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(me))).getDataOrThrow().id
        }
        app.startToLogin()
        app.login("13800000041", "password41")
        // Kicking before the app is online could raise the event while no connection is there to
        // carry it.
        app.waitUntil("app online") { app.server.isOnline(me) }
        runBlocking { owner.api(GroupApi::class.java).kickMember(groupId, UserIdRequest(me)).getDataOrThrow() }
        app.waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "你已被移出群聊" }
    }
}
