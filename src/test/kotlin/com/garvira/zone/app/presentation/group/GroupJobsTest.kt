package com.garvira.zone.app.presentation.group

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.UploadGroupFileRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Group jobs from the app's start (login, then the group screens) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupJobsTest {

    @get:Rule
    val app = AppHarness()

    private fun signIn() {
        app.register("13800000001", "password1", "群主")
        app.startToLogin()
        app.login("13800000001", "password1")
    }

    /** Registers 老王 as a friend of the user signIn() registers (groups take friends only), then signs in. */
    private fun signInWithFriend(): AppHarness.ApiUser {
        app.register("13800000001", "password1", "群主")
        app.register("13800000002", "password2", "老王")
        val friend = app.apiUser("13800000002", "password2")
        runBlocking {
            app.apiUser("13800000001", "password1").api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(friend.id)).getDataOrThrow()
            val request = friend.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            friend.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
        }
        app.startToLogin()
        app.login("13800000001", "password1")
        return friend
    }

    /** The signed-in user's own group API (the app's token). */
    private fun myGroups() = app.retrofit(TokenManager.token).create(GroupApi::class.java)

    @Test
    fun createdGroupShowsInMyGroups() {
        signIn()
        app.navigate("group_list")
        app.waitForText("我创建的群 (0)")
        app.click("创建")
        app.type("请输入群组名称", "周末徒步")
        app.type("请输入群组简介", "每周六出发")
        app.click("确定")
        app.waitForText("我创建的群 (1)")
        assertTrue(app.texts().contains("周末徒步"))
        val groups = runBlocking { myGroups().getGroups().getDataOrThrow() }.list
        assertEquals(listOf("周末徒步"), groups.map { it.name })
    }

    @Test
    fun blankGroupNameCannotBeCreated() {
        signIn()
        app.navigate("group_list")
        app.waitForText("我创建的群 (0)")
        app.click("创建")
        app.type("请输入群组名称", "   ")
        assertFalse(app.enabled("确定"))
    }

    @Test
    fun groupFilesListShowsTheGroupsFiles() {
        signIn()
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", description = "每月一本", memberIds = emptyList())).getDataOrThrow()
            myGroups().uploadGroupFile(group.id, UploadGroupFileRequest("书单.pdf", "${app.server.baseUrl}/oss/books.pdf", 2048, "application/pdf")).getDataOrThrow()
            group.id
        }
        app.navigate("group_files/$id")
        app.waitForText("书单.pdf")
    }

    @Test
    fun groupDetailShowsNameAndMembers() {
        val other = signInWithFriend()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", description = "每月一本", memberIds = listOf(other.id))).getDataOrThrow().id }
        app.navigate("group_detail/$id")
        app.waitForText("读书会")
        app.click("群成员")
        app.waitForText("老王")
        assertTrue(app.texts().contains("群主"))
    }

    @Test
    fun ownerPostsAnnouncementFromGroupDetail() {
        signIn()
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow()
            myGroups().createAnnouncement(group.id, mapOf("content" to "本月读三体"))
            group.id
        }
        app.navigate("group_detail/$id")
        app.waitForText("本月读三体")
        app.click("本月读三体")
        app.typeField("下月读百年孤独")
        app.click("确定")
        app.waitForText("下月读百年孤独")
        assertEquals("下月读百年孤独", runBlocking { myGroups().getGroup(id).getDataOrThrow().announcement })
    }

    @Test
    fun memberLeavesGroupFromGroupDetail() {
        val owner = signInWithFriend()
        val id = runBlocking {
            owner.api(GroupApi::class.java).createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(TokenManager.userId))).getDataOrThrow().id
        }
        app.navigate("group_detail/$id")
        app.waitForText("退出群聊")
        app.click("退出群聊")
        app.click("退出")
        app.waitUntil("left the group on the server") {
            runBlocking { myGroups().getGroups().getDataOrThrow() }.list.isEmpty()
        }
        val members = runBlocking { owner.api(GroupApi::class.java).getGroupMembers(id).getDataOrThrow() }
        assertFalse(members.list.any { it.userId == TokenManager.userId })
    }
}
