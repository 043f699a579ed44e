/*
 * End-to-end group tests that drive the real app screens through `AppHarness` against a local test
 * server. Setup that is not under test runs directly through the API, such as registering users,
 * making friends and creating groups or files. The app then logs in through its login screen and
 * navigates straight to a group route by name. Steps find screen elements by their visible text.
 * Results are checked on screen, through the signed-in user's own `GroupApi`, or by reading
 * `app.server.store`. Every store read happens inside `synchronized(app.server.lock)` so it does
 * not race the server's request handling.
 */
package com.garvira.zone.app.presentation.group

import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.UploadGroupFileRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.JoinGroupRequest
import com.garvira.zone.app.data.remote.dto.request.InviteMembersRequest
import com.garvira.zone.app.data.local.database.AppDatabase
import com.garvira.zone.app.data.repository.GroupRepositoryImpl
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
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

    /**
     * JUnit builds a new test class instance for each test, so each test gets its own harness and
     * server.
     */
    @get:Rule
    val app = AppHarness(pauseInfiniteAnimations = true)

    /**
     * Registers the account through the API first, then logs in through the login screen. After
     * this, `TokenManager` holds this user's token and id.
     */
    private fun signIn() {
        app.register("13800000001", "password1", "群主")
        app.startToLogin()
        app.login("13800000001", "password1")
    }

    /** Registers 老王 as a friend of the user signIn() registers (groups take friends only), then signs in. */
    private fun signInWithFriend(): AppHarness.ApiUser {
        // Makes the two accounts friends entirely through the API. The first user sends a request,
        // and the friend reads and accepts it. This all happens before the app logs in. The
        // returned friend can then act as group owner or member.
        app.register("13800000001", "password1", "群主")
        app.register("13800000002", "password2", "老王")
        val friend = app.apiUser("13800000002", "password2")
        runBlocking {
            app.apiUser("13800000001", "password1").api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(friend.id)).getDataOrThrow()
            // `first()` is enough here because the freshly registered friend has only this one
            // request.
            val request = friend.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
            friend.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
        }
        app.startToLogin()
        app.login("13800000001", "password1")
        return friend
    }

    /**
     * A getter, so each use reads the server's current store.
     */
    private val store get() = app.server.store

    /** The signed-in user's own group API (the app's token). */
    private fun myGroups() = app.retrofit(TokenManager.token).create(GroupApi::class.java)

    @Test
    fun createdGroupShowsInMyGroups() {
        // The "我创建的群" header count goes from 0 to 1 once the dialog saves. The server's group list
        // must then hold exactly the new name.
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
        // A whitespace-only name keeps the confirm button disabled. Waiting for its text first
        // makes sure the button is on screen before `enabled` is checked.
        app.type("请输入群组名称", "   ")
        app.waitForText("确定")
        assertFalse(app.enabled("确定"))
    }

    @Test
    fun groupFilesListShowsTheGroupsFilesAndTheOwnerDeletesOne() {
        signIn()
        // The group and its file are created through the API. The file URL points at the test
        // server's `/oss` path.
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", description = "每月一本", memberIds = emptyList())).getDataOrThrow()
            myGroups().uploadGroupFile(group.id, UploadGroupFileRequest("书单.pdf", "${app.server.baseUrl}/oss/books.pdf", 2048, "application/pdf")).getDataOrThrow()
            group.id
        }
        app.navigate("group_files/$id")
        app.waitForText("书单.pdf")
        app.waitForText("删除") // shown once the members say I am the owner
        app.click("删除")
        // The second "删除" is the confirm button inside the dialog the first tap opens.
        app.click("删除", inDialog = true)
        // Waits for the server store to empty before checking that the row has left the list.
        app.waitUntil("file deleted") { synchronized(app.server.lock) { store.groupFiles.isEmpty() } }
        app.waitUntil("file gone from the list") { "书单.pdf" !in app.texts() }
    }

    @Test
    fun memberTappingAGroupFileGetsNoDeleteConfirmation() {
        // Roles are swapped here. The friend owns the group, and the signed-in user is only added
        // as a member via `TokenManager.userId`.
        val owner = signInWithFriend()
        val id = runBlocking {
            val api = owner.api(GroupApi::class.java)
            val group = api.createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(TokenManager.userId))).getDataOrThrow()
            api.uploadGroupFile(group.id, UploadGroupFileRequest("书单.pdf", "${app.server.baseUrl}/oss/books.pdf", 2048, "application/pdf")).getDataOrThrow()
            group.id
        }
        app.navigate("group_files/$id")
        app.waitForText("书单.pdf")
        app.click("书单.pdf")
        // Gives a confirmation dialog time to show if one were opened. The assertions then expect
        // no delete prompt and the file still stored.
        app.idle(500)
        assertFalse(app.texts().any { it.contains("确定要删除文件") })
        synchronized(app.server.lock) { assertEquals(1, store.groupFiles.size) }
    }

    @Test
    fun ownerUploadsAFileThroughThePlusMenu() {
        signIn()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", description = "每月一本", memberIds = emptyList())).getDataOrThrow().id }
        // The file is written into the app's cache dir so a `file:` Uri can stand in for the
        // picker's choice.
        val picked = File(app.context.cacheDir, "会议纪要.txt").apply { writeText("第一次读书会") }
        app.navigate("group_files/$id")
        // the "+" (no label) shows right of the title once the members say I am the owner
        app.waitUntil("the \"+\" menu") { runCatching { app.clickRightOf("群文件") }.isSuccess && "上传文件" in app.texts() }
        app.click("上传文件", inDialog = true)
        // the system picker does not run here: answer its request as it would
        val request = shadowOf(app.activity).nextStartedActivityForResult
        // The upload menu must start an ACTION_GET_CONTENT request. The test replies with
        // RESULT_OK and the picked file's Uri.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The upload counts only when a file with this group id and name is in the server store.
        // The list must then show it.
        app.waitUntil("file on the server") { synchronized(app.server.lock) { store.groupFiles.values.any { it.groupId == id && it.name == "会议纪要.txt" } } }
        app.waitForText("会议纪要.txt")
    }

    @Test
    fun groupDetailShowsNameAndMembers() {
        val other = signInWithFriend()
        // The friend joins at creation, so the member list shows both that friend and the owner.
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", description = "每月一本", memberIds = listOf(other.id))).getDataOrThrow().id }
        app.navigate("group_detail/$id")
        app.waitForText("读书会")
        app.click("成员管理")
        app.waitForText("老王")
        assertTrue(app.texts().contains("群主"))
    }

    @Test
    fun ownerPostsAnnouncementFromGroupDetail() {
        signIn()
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow()
            // The announcement is seeded through the API so the detail screen has one to show and
            // edit.
            myGroups().createAnnouncement(group.id, mapOf("content" to "本月读三体"))
            group.id
        }
        app.navigate("group_detail/$id")
        app.waitForText("本月读三体")
        // Tapping the announcement opens its editor. Saving must change both the screen and the
        // group's `announcement` on the server.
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
            // The friend creates the group with the signed-in user as a member, so the app sees it
            // as a joined group with a leave action.
            owner.api(GroupApi::class.java).createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(TokenManager.userId))).getDataOrThrow().id
        }
        app.navigate("group_detail/$id")
        app.waitForText("退出群组")
        app.click("退出群组")
        app.click("退出")
        // Polls the user's own group list until it is empty. The owner's member list then confirms
        // the user is gone.
        app.waitUntil("left the group on the server") {
            runBlocking { myGroups().getGroups().getDataOrThrow() }.list.isEmpty()
        }
        val members = runBlocking { owner.api(GroupApi::class.java).getGroupMembers(id).getDataOrThrow() }
        assertFalse(members.list.any { it.userId == TokenManager.userId })
    }

    @Test
    fun ownerInvitesAFriendFromTheInviteScreen() {
        val friend = signInWithFriend()
        // The group starts with only the owner. The invite button's label carries the count of
        // picked friends, 1 after one tap.
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow().id }
        app.navigate("invite_members/$id")
        app.waitForText("老王")
        app.click("老王")
        app.click("邀请(1)")
        app.waitUntil("老王 in the group on the server") {
            // `getValue` throws if the group is missing from the store, so the wait fails rather
            // than passing on a null.
            synchronized(app.server.lock) { friend.id in store.groups.getValue(id).members }
        }
    }

    /** Six friends fill more than a screen: the letter index scrolls the list to 张三's section. */
    @Test
    fun ownerInvitesAFriendPickedFromTheLetterIndex() {
        // This account befriends six users before the app logs in. It uses the same API friend
        // request and accept steps as `signInWithFriend`.
        app.register("13800000001", "password1", "群主")
        val me = app.apiUser("13800000001", "password1", "web")
        // Phone numbers end in the index, 13800000010 to 13800000015. `.last()` keeps 张三, the one
        // under Z.
        val zhang = listOf("阿明", "白云", "陈晨", "丁丁", "方芳", "张三").mapIndexed { i, name ->
            app.register("1380000001$i", "password$i", name)
            val friend = app.apiUser("1380000001$i", "password$i")
            runBlocking {
                me.api(FriendApi::class.java).sendFriendRequest(FriendRequestDto(friend.id)).getDataOrThrow()
                val request = friend.api(FriendApi::class.java).getFriendRequests().getDataOrThrow().list.first()
                friend.api(FriendApi::class.java).acceptFriendRequest(FriendRequestIdRequest(request.id)).getDataOrThrow()
            }
            friend
        }.last()
        app.startToLogin()
        app.login("13800000001", "password1")
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow().id }
        app.navigate("invite_members/$id")
        app.waitForText("阿明")
        // 张三 is not rendered at first. Only the index tap on "Z" brings that section into view.
        assertFalse("张三" in app.texts())
        app.click("Z")
        app.waitForText("张三")
        app.click("张三")
        app.click("邀请(1)")
        app.waitUntil("张三 in the group on the server") {
            // Exact key set: after the invite, only the owner and 张三 are members.
            synchronized(app.server.lock) { store.groups.getValue(id).members.keys == setOf(TokenManager.userId, zhang.id) }
        }
    }

    @Test
    fun ownerApprovesAndRejectsJoinRequests() {
        signIn()
        app.register("13800000002", "password2", "老王")
        app.register("13800000003", "password3", "小李")
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow()
            // With invite verification on, the join calls below become pending join requests
            // instead of memberships.
            myGroups().updateGroup(group.id, UpdateGroupRequest(inviteVerification = true)).getDataOrThrow()
            group.id
        }
        val wang = app.apiUser("13800000002", "password2")
        val li = app.apiUser("13800000003", "password3")
        runBlocking {
            wang.api(GroupApi::class.java).joinGroup(id, JoinGroupRequest("想一起读书"))
            li.api(GroupApi::class.java).joinGroup(id, JoinGroupRequest("我也来"))
        }
        // the owner's group chat shows the two pending requests; its banner opens them
        app.navigate("group_list")
        app.waitForText("读书会")
        app.click("读书会")
        app.waitForText("点击这里查看待审批入群申请")
        // The "2" on screen is the count of pending requests shown with the banner.
        assertTrue(app.texts().contains("2"))
        app.click("点击这里查看待审批入群申请")
        app.waitForText("附言: 想一起读书")
        // newest first: 小李's row comes first
        app.click("拒绝")
        app.waitForText("已拒绝")
        app.click("同意")
        app.waitForText("已同意")
        synchronized(app.server.lock) {
            assertEquals(setOf(TokenManager.userId, wang.id), store.groups.getValue(id).members.keys)
            assertEquals(mapOf(wang.id to "accepted", li.id to "rejected"), store.joinRequests.values.associate { it.userId to it.status })
        }
    }

    @Test
    fun pendingJoinRequestsCountAsUnseenBeforeTheOwnerHasSeenAny() {
        signIn()
        app.register("13800000002", "password2", "老王")
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow()
            myGroups().updateGroup(group.id, UpdateGroupRequest(inviteVerification = true)).getDataOrThrow()
            app.apiUser("13800000002", "password2").api(GroupApi::class.java).joinGroup(group.id, JoinGroupRequest("想一起读书"))
            group.id
        }
        // the count behind the group chat's join-request badge, with no watermark yet
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
        val repository = GroupRepositoryImpl(myGroups(), db.groupDao(), db.groupMemberDao(), db.groupMemberStatusDao(), db.conversationDao())
        // A `watermarkSeenAt` of 0 means nothing has been seen yet, so the single pending request
        // counts: 1.
        assertEquals(1L, runBlocking { repository.countUnseenJoinRequests(id, TokenManager.userId, watermarkSeenAt = 0L) })
        // Closes the in-memory database, which is not tied to the harness.
        db.close()
    }

    @Test
    fun userSearchesAGroupAndAsksToJoin() {
        // The group's owner is a different account, created before `signIn()` registers and logs
        // in the searching user.
        app.register("13800000002", "password2", "老王")
        val owner = app.apiUser("13800000002", "password2")
        val id = runBlocking {
            val api = owner.api(GroupApi::class.java)
            val group = api.createGroup(CreateGroupRequest(name = "登山队", memberIds = emptyList())).getDataOrThrow()
            api.updateGroup(group.id, UpdateGroupRequest(inviteVerification = true)).getDataOrThrow()
            group.id
        }
        signIn()
        app.navigate("group_list")
        app.click("搜索群聊")
        app.typeField("登山")
        app.waitForText("登山队")
        app.click("登山队")
        // The note is typed into the join dialog. The single stored join request must carry this
        // group, this user and this note.
        app.type("附言（选填）", "想去爬山", inDialog = true)
        app.click("申请")
        app.waitForText("已申请加入")
        synchronized(app.server.lock) {
            val request = store.joinRequests.values.single()
            assertEquals(listOf(id, TokenManager.userId, "想去爬山"), listOf(request.groupId, request.userId, request.note))
        }
    }

    @Test
    fun ownerSwitchesGroupSettingsAndDismissesTheGroup() {
        signIn()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow().id }
        app.navigate("group_management/$id")
        app.waitForText("解散群组") // shown once the group has loaded, which also sets the switches
        // Each flip toggles its switch from the loaded value. The wait expects mute-all and
        // verification on and private chat off.
        app.flip("全体禁言")
        app.flip("进群验证")
        app.flip("群成员私聊权限")
        app.waitUntil("settings saved") {
            synchronized(app.server.lock) { store.groups.getValue(id).let { it.allMute && it.inviteVerification && !it.privateChatEnabled } }
        }
        app.click("解散群组")
        app.click("确定")
        // Dismissing keeps the group in the store and only sets its `dismissed` flag.
        app.waitUntil("group dismissed") { synchronized(app.server.lock) { store.groups.getValue(id).dismissed } }
    }

    @Test
    fun memberStaysUnderMuteAllOnceTheAppSyncsTheGroup() {
        val owner = signInWithFriend()
        app.waitUntilLive(TokenManager.userId)
        val id = runBlocking {
            val api = owner.api(GroupApi::class.java)
            val group = api.createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(TokenManager.userId))).getDataOrThrow()
            // Mute-all is set through the API after creation, so the app must learn it when it
            // loads the group.
            api.updateGroup(group.id, UpdateGroupRequest(allMute = true)).getDataOrThrow()
            group.id
        }
        app.navigate("group_list")
        app.waitForText("我加入的群 (1)")
        app.click("我加入的群 (1)")
        app.waitForText("读书会")
        app.click("读书会")
        app.waitForText("全体禁言中")
        // renamed on the server only, with no live event: only a sync brings the group again
        synchronized(app.server.lock) { store.groups.getValue(id).apply { name = "登山队"; updatedAt = System.currentTimeMillis() } }
        // Each poll round runs a sync and then looks for the new name, for up to 10 seconds.
        // Afterwards the mute-all notice must still be shown, with the screen texts as the failure
        // message.
        app.waitUntil("the new name from an incremental sync", timeoutMs = 10_000) {
            app.syncNow()
            app.texts().any { it.contains("登山队") }
        }
        assertTrue(app.texts().toString(), app.texts().any { it.contains("全体禁言中") })
    }

    @Test
    fun ownerSetsAnAdminAndMutesAMember() {
        val friend = signInWithFriend()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(friend.id))).getDataOrThrow().id }
        app.navigate("group_management/$id")
        app.waitForText("设置管理员")
        app.click("设置管理员")
        app.waitForText("老王")
        app.click("老王")
        app.click("完成")
        // The member record's `role` string becomes "admin" once the picker's "完成" is saved.
        app.waitUntil("老王 is admin") { synchronized(app.server.lock) { store.groups.getValue(id).members.getValue(friend.id).role == "admin" } }
        app.waitForText("禁言的群成员")
        app.click("禁言的群成员")
        app.waitForText("老王")
        app.click("老王")
        app.click("完成")
        // The same member is then picked on the mute screen, and the wait expects the stored
        // member to report `isMuted()`.
        app.waitUntil("老王 muted") { synchronized(app.server.lock) { store.groups.getValue(id).members.getValue(friend.id).isMuted() } }
    }

    @Test
    fun ownerRemovesAMemberAndTransfersOwnership() {
        val wang = signInWithFriend()
        app.register("13800000003", "password3", "小李")
        val li = app.apiUser("13800000003", "password3")
        val id = runBlocking {
            val group = myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(wang.id))).getDataOrThrow()
            // 小李 joins by invite after creation, giving the owner a second member to remove.
            myGroups().inviteMembers(group.id, InviteMembersRequest(listOf(li.id))).getDataOrThrow()
            group.id
        }
        app.navigate("group_members/$id")
        app.waitForText("小李")
        // the name, not the avatar (which opens the profile)
        app.click("小李", index = 1)
        app.waitForText("移出群聊")
        app.click("移出群聊")
        app.click("移出")
        // Removal must drop 小李's key from the group's members before the ownership transfer
        // starts.
        app.waitUntil("小李 removed") { synchronized(app.server.lock) { li.id !in store.groups.getValue(id).members } }
        app.navigate("group_management/$id")
        app.waitForText("群主管理权转让")
        app.click("群主管理权转让")
        app.waitForText("选择新群主")
        app.waitForText("老王")
        app.click("老王")
        app.click("确认")
        // The transfer is done once the stored `ownerId` is 老王's id.
        app.waitUntil("老王 owns the group") { synchronized(app.server.lock) { store.groups.getValue(id).ownerId == wang.id } }
    }

    /** The group settings list's own switches (allow member invite and four more) are stored by the backend. */
    @Test
    fun ownerTurnsOffMemberInvitesFromTheGroupSettingsList() {
        signIn()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow().id }
        app.navigate("group_detail/$id")
        app.waitForText("成员管理")
        app.scrollTo("允许成员邀请")
        // A new group starts with member invites allowed. One flip must store `allowMemberInvite`
        // as false and turn the switch off.
        assertTrue(app.isOn("允许成员邀请"))
        app.flip("允许成员邀请")
        app.waitUntil("member invites off on the server") { synchronized(app.server.lock) { !store.groups.getValue(id).allowMemberInvite } }
        app.waitUntil("the switch off") { !app.isOn("允许成员邀请") }
    }

    @Test
    fun ownerMutesAMemberFromTheMemberSheet() {
        val friend = signInWithFriend()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(friend.id))).getDataOrThrow().id }
        app.navigate("group_members/$id")
        app.waitForText("老王")
        // the name, not the avatar (which opens the profile)
        app.click("老王", index = 1)
        app.waitForText("禁言")
        app.click("禁言")
        // The mute action on the member sheet must leave the stored member muted.
        app.waitUntil("老王 muted") { synchronized(app.server.lock) { store.groups.getValue(id).members.getValue(friend.id).isMuted() } }
    }

    @Test
    fun setsMyGroupNicknameFromGroupDetail() {
        signIn()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = emptyList())).getDataOrThrow().id }
        app.navigate("group_detail/$id")
        app.waitForText("我的群昵称")
        app.click("我的群昵称")
        app.type("请输入群昵称", "书虫")
        app.click("完成")
        // The nickname is stored on the signed-in user's own member record, then shown on the
        // detail screen.
        app.waitUntil("nickname saved") { synchronized(app.server.lock) { store.groups.getValue(id).members.getValue(TokenManager.userId).nickname == "书虫" } }
        app.waitForText("书虫")
    }

    /** The member pick is ChatJobsTest's; the owner's picker also offers everyone. */
    @Test
    fun ownerMentionsEveryoneFromTheMentionPicker() {
        val friend = signInWithFriend()
        val id = runBlocking { myGroups().createGroup(CreateGroupRequest(name = "读书会", memberIds = listOf(friend.id))).getDataOrThrow().id }
        app.navigate("group_list")
        app.waitForText("读书会")
        app.click("读书会")
        app.waitForText("输入消息")
        // Typing "@" opens the mention picker. Picking "所有人" inserts "@全体成员".
        app.type("输入消息", "@")
        app.waitForText("所有人")
        app.click("所有人")
        app.waitForText("@全体成员")
        app.click("发送")
        app.waitUntil("the mention on the server") {
            // The sent message must be in this group's conversation with the `atAll` flag set.
            synchronized(app.server.lock) { store.messages.values.any { it.convId == store.groups.getValue(id).convId && it.atAll } }
        }
    }
}
