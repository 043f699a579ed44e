/*
 * Checks GroupViewModel and GroupJoinRequestsViewModel against RecordingRepository. That
 * repository implements only the methods these tests reach and passes the rest of IGroupRepository
 * to a proxy that fails on any call. Each override writes a one-line string to calls, so a missing
 * call, an extra call or a different argument all show up as a list mismatch. View-model work runs
 * on the main looper and is drained with idle before each check; pairChangedSelections is checked
 * as a plain function.
 */
package app.group.ui

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupJoinRequest
import com.garvira.zone.app.domain.model.GroupJoinRequestStatus
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupMembersPage
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.GroupSettings
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.usecase.conversation.GetOrCreateConversationUseCase
import com.garvira.zone.app.domain.usecase.group.*
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Any call a test does not expect fails it.
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("unexpected call ${m.name}") } as T

/**
 * Rules the group jobs rest on, checked at the view models with a repository that records calls.
 */
@RunWith(RobolectricTestRunner::class)
class GroupRulesTest {

    /**
     * Because of the delegation to unused(), any IGroupRepository method not overridden here
     * throws with its name. A test that reaches a new call therefore fails instead of getting a
     * default.
     */
    private class RecordingRepository : IGroupRepository by unused<IGroupRepository>() {
        val calls = mutableListOf<String>()
        /**
         * When set, rejectJoinRequest fails with a message that the view model shows with a
         * prefix. Rejects are never written to calls.
         */
        var rejectFails = false

        override suspend fun createGroup(name: String, memberIds: List<Long>, avatar: String?, description: String?): Result<Group> {
            calls += "create name=$name members=$memberIds avatar=$avatar description=$description"
            return Result.success(group(41, GroupRole.OWNER))
        }

        override fun observeMyGroups(tenantId: Long, userId: Long): Flow<List<Group>> = flowOf(emptyList())

        override suspend fun updateGroup(
            groupId: Long, name: String?, avatar: String?, description: String?, allMute: Boolean?, inviteVerification: Boolean?,
            allowMemberInvite: Boolean?, privateChatEnabled: Boolean?, allowMemberChangeNickname: Boolean?,
            allowMemberUploadFile: Boolean?, showMemberRole: Boolean?
        ): Result<Group> {
            // Only four settings are recorded, in this fixed order and only when they are
            // non-null, so each switch test shows exactly which field a key set.
            calls += listOfNotNull(
                allMute?.let { "allMute=$it" }, inviteVerification?.let { "inviteVerification=$it" },
                privateChatEnabled?.let { "privateChatEnabled=$it" }, allowMemberInvite?.let { "allowMemberInvite=$it" }
            ).joinToString(prefix = "update ")
            return Result.success(group(groupId, GroupRole.OWNER))
        }

        override suspend fun updateMyNickname(groupId: Long, nickname: String): Result<Unit> {
            calls += "nickname $nickname"
            return Result.success(Unit)
        }

        override fun observeGroup(groupId: Long): Flow<Group?> = flowOf(group(groupId, GroupRole.ADMIN))

        override suspend fun getGroupMembers(groupId: Long, page: Int, pageSize: Int): Result<GroupMembersPage> =
            Result.success(GroupMembersPage(emptyList<GroupMember>(), 0))

        override suspend fun getJoinRequests(groupId: Long): Result<List<GroupJoinRequest>> = Result.success(
            listOf(
                request(1, GroupJoinRequestStatus.PENDING, User(11, 0, "li", "", nickname = "小李", createdAt = 0, updatedAt = 0)),
                request(2, GroupJoinRequestStatus.ACCEPTED, User(12, 0, "wang", "", createdAt = 0, updatedAt = 0)),
                request(3, GroupJoinRequestStatus.EXPIRED, null),
            )
        )

        override suspend fun acceptJoinRequest(requestId: Long): Result<Unit> = Result.success(Unit).also { calls += "accept $requestId" }

        override suspend fun rejectJoinRequest(requestId: Long): Result<Unit> =
            if (rejectFails) Result.failure(Exception("该申请已处理")) else Result.success(Unit)
    }

    private val repo = RecordingRepository()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a new GroupViewModel whose use cases all share repo and its calls.
     * GetOrCreateConversationUseCase gets a repository that fails on any call.
     */
    private fun groupViewModel(): GroupViewModel {
        // Uploads are not part of these rules: the manager is only allocated, its constructor never runs.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val uploads = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, OSSUploadManager::class.java) as OSSUploadManager
        return GroupViewModel(
            ApplicationProvider.getApplicationContext<Context>(),
            GetGroupsUseCase(repo), GetGroupDetailUseCase(repo), CreateGroupUseCase(repo), UpdateGroupUseCase(repo),
            DismissGroupUseCase(repo), JoinGroupUseCase(repo), InviteMembersUseCase(repo), GetGroupMembersUseCase(repo),
            GetJoinRequestsUseCase(repo), HandleJoinRequestUseCase(repo), LeaveGroupUseCase(repo), KickMemberUseCase(repo),
            SetAdminUseCase(repo), MuteMemberUseCase(repo), TransferOwnerUseCase(repo), UpdateMyNicknameUseCase(repo),
            CreateAnnouncementUseCase(repo), MarkAnnouncementReadUseCase(repo), SearchGroupsUseCase(repo),
            GetGroupFilesUseCase(repo), DeleteGroupFileUseCase(repo), UploadGroupFileUseCase(repo),
            GetOrCreateConversationUseCase(unused()), uploads
        )
    }

    @Test
    fun createGroupSendsNameAndDescriptionInTheirOwnPlacesAndClosesTheSheet() {
        val viewModel = groupViewModel()
        var closed = false
        // createGroup passes an empty member list and a null avatar. It calls onCreated once the
        // repository returns group 41, whose id also becomes createdGroupId.
        viewModel.createGroup("产品组", "讨论需求", onCreated = { closed = true })
        idle()
        assertEquals(listOf("create name=产品组 members=[] avatar=null description=讨论需求"), repo.calls)
        assertEquals(41L, viewModel.groupDetailFlow.value.createdGroupId)
        assertEquals(true, closed)
    }

    @Test
    fun eachManagementSwitchSendsItsOwnFieldAndUnknownKeysSendNothing() {
        val viewModel = groupViewModel()
        // Each key maps to one repository field: muteAll to allMute, requireApproval to
        // inviteVerification, and allowPrivateChat to privateChatEnabled. The unknown key leads to
        // no updateGroup call.
        viewModel.setMemberSetting(7, "muteAll", true)
        viewModel.setMemberSetting(7, "requireApproval", false)
        viewModel.setMemberSetting(7, "allowPrivateChat", false)
        viewModel.setMemberSetting(7, "unknown", true)
        idle()
        assertEquals(listOf("update allMute=true", "update inviteVerification=false", "update privateChatEnabled=false"), repo.calls)
    }

    @Test
    fun aMemberMayNotRenameHimselfWhereTheGroupForbidsItButAnAdminMay() {
        val viewModel = groupViewModel()
        // Collecting currentGroup for the whole test lets it follow the values written to
        // membersPageState. The collector is cancelled in finally so it does not outlive the test.
        val watcher = CoroutineScope(Dispatchers.Main.immediate).launch { viewModel.currentGroup.collect {} }
        try {
            viewModel.membersPageState.value = group(7, GroupRole.MEMBER, allowNickname = false)
            // As a MEMBER of a group that forbids nickname changes, the call is refused in the
            // view model: the error text is set and the repository is never called.
            viewModel.updateMyNickname(7, "老张")
            idle()
            assertEquals("当前群不允许成员修改群昵称", viewModel.groupDetailFlow.value.error)
            assertEquals(emptyList<String>(), repo.calls)

            // The same setting with role ADMIN lets the nickname through to the repository.
            viewModel.membersPageState.value = group(7, GroupRole.ADMIN, allowNickname = false)
            viewModel.updateMyNickname(7, "老张")
            idle()
            assertEquals(listOf("nickname 老张"), repo.calls)
        } finally {
            watcher.cancel()
        }
    }

    @Test
    fun joinRequestsShowTheirStatusAndApprovingOrAFailedRejectChangeOnlyTheirRow() {
        // The view model reads groupId 7 from SavedStateHandle and loads the requests itself; idle
        // lets that load finish.
        val viewModel = GroupJoinRequestsViewModel(SavedStateHandle(mapOf("groupId" to 7L)), repo)
        idle()
        val rows = viewModel.uiState.value.requests
        // The second request has no nickname, so its row shows the username. The third has no user
        // info and gets a name built from its userId, 0. EXPIRED is shown as PENDING and ACCEPTED
        // as APPROVED.
        assertEquals(listOf("小李", "wang", "用户0"), rows.map { it.nickname })
        assertEquals(listOf(JoinRequestStatus.PENDING, JoinRequestStatus.APPROVED, JoinRequestStatus.PENDING), rows.map { it.status })

        // Built with 0 and called with request id 1, it leads to acceptJoinRequest(1), as calls
        // shows. Built with 1, further down, it rejects.
        JoinRequestActionLambda(viewModel, 0)(1)
        idle()
        assertEquals(listOf("accept 1"), repo.calls)
        assertEquals(JoinRequestStatus.APPROVED, viewModel.uiState.value.requests.first().status)

        repo.rejectFails = true
        JoinRequestActionLambda(viewModel, 1)(3)
        idle()
        // The failed reject leaves the last row PENDING and sets the error to the repository
        // message with a prefix; clearError empties it again.
        assertEquals(JoinRequestStatus.PENDING, viewModel.uiState.value.requests.last().status)
        assertEquals("操作失败: 该申请已处理", viewModel.uiState.value.error)
        viewModel.clearError()
        assertNull(viewModel.uiState.value.error)
    }

    @Test
    fun adminAndMuteBatchesSendOnlyTheMembersWhoseStateChanges() {
        val members = listOf(member(1, GroupRole.ADMIN), member(2, GroupRole.MEMBER), member(3, GroupRole.MEMBER))
        // With members 1 (ADMIN), 2 and 3 and selection {2, 9}: 1 is an admin but not selected, so
        // it gets false, and 2 is selected but not an admin, so it gets true. Member 3 is
        // unchanged and 9 is not a member, so neither appears. Selecting only admin 1 changes
        // nothing and gives an empty list.
        assertEquals(listOf(1L to false, 2L to true), pairChangedSelections(members, setOf(2L, 9L)) { it.role == GroupRole.ADMIN })
        assertEquals(emptyList<Pair<Long, Boolean>>(), pairChangedSelections(members, setOf(1L)) { it.role == GroupRole.ADMIN })
    }

    private companion object {
        fun group(id: Long, role: GroupRole, allowNickname: Boolean = true) = Group(
            id = id, tenantId = 1, groupNo = "10000001", name = "测试群", ownerId = 99, myRole = role,
            settings = GroupSettings(allowMemberChangeNickname = allowNickname), createdAt = 0, updatedAt = 0
        )

        /**
         * A missing user gives userId 0, which is where the third row's built name comes from.
         */
        fun request(id: Long, status: GroupJoinRequestStatus, user: User?) =
            GroupJoinRequest(id = id, groupId = 7, userId = user?.id ?: 0, status = status, userInfo = user, createdAt = 0, updatedAt = 0)

        fun member(userId: Long, role: GroupRole) = GroupMember(id = userId, groupId = 7, userId = userId, role = role, joinedAt = 0, updatedAt = 0)
    }
}
