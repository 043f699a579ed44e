/*
 * Holds the state behind the group screens: the group list, the current group, its members and
 * total, group files, paging, and file and avatar upload progress, plus one GroupUiState that
 * carries loading, error, success, search results and navigation fields. Each public method
 * launches a coroutine in viewModelScope and either calls a use case and writes the outcome into
 * groupDetailState itself, or passes this view model to an action object from app.group.ui that
 * reads and writes its internal flows and fields. Each mutable flow is internal and exposed as a
 * read-only StateFlow. createGroup and updateAnnouncement read groupDetailState only after their
 * awaited step returns, so they rely on that step having written it.
 */
package com.garvira.zone.app.presentation.group

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.usecase.conversation.GetOrCreateConversationUseCase
import com.garvira.zone.app.domain.usecase.group.CreateAnnouncementUseCase
import com.garvira.zone.app.domain.usecase.group.CreateGroupUseCase
import com.garvira.zone.app.domain.usecase.group.DeleteGroupFileUseCase
import com.garvira.zone.app.domain.usecase.group.DismissGroupUseCase
import com.garvira.zone.app.domain.usecase.group.GetGroupDetailUseCase
import com.garvira.zone.app.domain.usecase.group.GetGroupFilesUseCase
import com.garvira.zone.app.domain.usecase.group.GetGroupMembersUseCase
import com.garvira.zone.app.domain.usecase.group.GetGroupsUseCase
import com.garvira.zone.app.domain.usecase.group.GetJoinRequestsUseCase
import com.garvira.zone.app.domain.usecase.group.HandleJoinRequestUseCase
import com.garvira.zone.app.domain.usecase.group.InviteMembersUseCase
import com.garvira.zone.app.domain.usecase.group.JoinGroupUseCase
import com.garvira.zone.app.domain.usecase.group.KickMemberUseCase
import com.garvira.zone.app.domain.usecase.group.LeaveGroupUseCase
import com.garvira.zone.app.domain.usecase.group.MarkAnnouncementReadUseCase
import com.garvira.zone.app.domain.usecase.group.MuteMemberUseCase
import com.garvira.zone.app.domain.usecase.group.SearchGroupsUseCase
import com.garvira.zone.app.domain.usecase.group.SetAdminUseCase
import com.garvira.zone.app.domain.usecase.group.TransferOwnerUseCase
import com.garvira.zone.app.domain.usecase.group.UpdateGroupUseCase
import com.garvira.zone.app.domain.usecase.group.UpdateMyNicknameUseCase
import com.garvira.zone.app.domain.usecase.group.UploadGroupFileUseCase
import com.garvira.zone.app.util.PictureSelectorHelper

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import logging.AppLogger

import app.group.ui.ApplyAdminChangesAction
import app.group.ui.createAnnouncementAction
import app.group.ui.createGroupContinuation
import app.group.ui.deleteGroupFile
import app.group.ui.DismissGroupAction
import app.group.ui.GroupItemClickLambda
import app.group.ui.GroupSettingHandler
import app.group.ui.GroupUiState
import app.group.ui.InviteMembersAction
import app.group.ui.kickMember
import app.group.ui.LeaveGroupLambda
import app.group.ui.LoadGroupsAction
import app.group.ui.loadMoreGroupFilesAction
import app.group.ui.MuteBatchCoroutine
import app.group.ui.SaveGroupNameAction
import app.group.ui.SelectGroupAction
import app.group.ui.TransferOwnerCoroutine
import app.group.ui.UpdateGroupAction
import app.group.ui.UpdateGroupSettingSuspend
import app.group.ui.UpdateNicknameAction
import app.group.ui.UploadFileAction

/**
 * Dependencies declared with val are internal, so any code in the same module that holds this view
 * model can call them. The three parameters without val are constructor arguments only and are not
 * kept as properties.
 */
@HiltViewModel
class GroupViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    internal val getGroupsUseCase: GetGroupsUseCase,
    internal val getGroupDetailUseCase: GetGroupDetailUseCase,
    internal val createGroupUseCase: CreateGroupUseCase,
    internal val updateGroupUseCase: UpdateGroupUseCase,
    internal val dismissGroupUseCase: DismissGroupUseCase,
    private val joinGroupUseCase: JoinGroupUseCase,
    internal val inviteMembersUseCase: InviteMembersUseCase,
    internal val getGroupMembersUseCase: GetGroupMembersUseCase,
    getJoinRequestsUseCase: GetJoinRequestsUseCase,
    handleJoinRequestUseCase: HandleJoinRequestUseCase,
    internal val leaveGroupUseCase: LeaveGroupUseCase,
    internal val kickMemberUseCase: KickMemberUseCase,
    internal val setAdminUseCase: SetAdminUseCase,
    internal val muteMemberUseCase: MuteMemberUseCase,
    internal val transferOwnerUseCase: TransferOwnerUseCase,
    internal val updateMyNicknameUseCase: UpdateMyNicknameUseCase,
    internal val createAnnouncementUseCase: CreateAnnouncementUseCase,
    markAnnouncementReadUseCase: MarkAnnouncementReadUseCase,
    private val searchGroupsUseCase: SearchGroupsUseCase,
    internal val getGroupFilesUseCase: GetGroupFilesUseCase,
    internal val deleteGroupFileUseCase: DeleteGroupFileUseCase,
    internal val uploadGroupFileUseCase: UploadGroupFileUseCase,
    internal val getOrCreateConversationUseCase: GetOrCreateConversationUseCase,
    internal val ossUploadManager: OSSUploadManager
) : ViewModel() {

    // ========== UI 状态（包含导航标志和操作状态） ==========
    internal val groupDetailState: MutableStateFlow<GroupUiState> = MutableStateFlow(
        GroupUiState(false, false, false, 0, null, false, null, null, emptyList(), false, null, null, null)
    )

    // The initial state is built from positional arguments. Fields such as createdGroupId, error,
    // operationSuccess, isLoading and searchResults are later changed only through copy inside
    // update.
    val groupDetailFlow: StateFlow<GroupUiState> = groupDetailState.asStateFlow()

    // ========== 列表数据 ==========
    internal val groupsState: MutableStateFlow<List<Group>?> = MutableStateFlow(null)
    // filterNotNull hides the null that groupsState holds before the first load, so collectors see
    // the initialValue emptyList until a list arrives. A group list that has not loaded yet and
    // one that loaded empty therefore look the same. flatMapLatest with flowOf re-emits each list
    // unchanged. WhileSubscribed(5000) keeps the upstream alive for five seconds after the last
    // collector leaves.
    val groupsFlow: StateFlow<List<Group>> = groupsState
        .filterNotNull()
        .flatMapLatest { groups: List<Group> ->
            flowOf(groups)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    // Holds the group whose detail or members page is open. It is written by code outside this
    // view model.
    internal val membersPageState: MutableStateFlow<Group?> = MutableStateFlow(null)
    // Because nulls are filtered out, currentGroup is null only until the first group arrives.
    // Setting membersPageState back to null afterwards leaves the last group in place.
    val currentGroup: StateFlow<Group?> = membersPageState
        .filterNotNull()
        .flatMapLatest { membersPage: Group ->
            flowOf(membersPage)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    // ========== 成员列表 ==========
    internal val membersState: MutableStateFlow<List<GroupMember>> = MutableStateFlow(emptyList())

    // The whole list is replaced on each successful refreshMembers call. It is not appended to.
    val membersFlow: StateFlow<List<GroupMember>> = membersState.asStateFlow()

    // ========== 总成员数 ==========
    internal val totalMembersState: MutableStateFlow<Int?> = MutableStateFlow(null as Int?)

    // Stays null until the first successful member refresh, so the UI can tell "not yet known"
    // apart from a total of 0.
    val totalMembersFlow: StateFlow<Int?> = totalMembersState.asStateFlow()

    // ========== 公共公告（暂时使用空列表） ==========
    private val publicAnnouncementsState = MutableStateFlow(emptyList<Any>())

    // ========== 群文件 ==========
    internal val filesState: MutableStateFlow<List<GroupFile>> = MutableStateFlow(emptyList())

    // Filled by the file-loading actions that receive this view model.
    val filesFlow: StateFlow<List<GroupFile>> = filesState.asStateFlow()

    // ========== 加载状态 ==========
    internal val isLoadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val isLoadingFlow: StateFlow<Boolean> = isLoadingState.asStateFlow()

    // ========== 互斥刷新状态 ==========
    internal val isRefreshingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val isRefreshingFlow: StateFlow<Boolean> = isRefreshingState.asStateFlow()

    // ========== 分页 ==========
    internal val hasMoreState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val hasMoreFlow: StateFlow<Boolean> = hasMoreState.asStateFlow()

    // The file page counter. loadGroupFilesNextPage requests currentPage + 1 but never advances it
    // itself.
    internal var currentPage = 1

    // ========== 上传状态 ==========
    internal var uploadTask: OSSUploadManager.UploadTask? = null
    // selectedGroupId is the group that next-page file requests are made for.
    internal var selectedGroupId: Long = 0
    // Passed to the next-page action as its requestId.
    internal var uploadGroupId: Long = 0
    internal var uploadFileName: String? = null
    internal var uploadMimeType: String? = null
    internal val isUploadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isUploadingFlow: StateFlow<Boolean> = isUploadingState.asStateFlow()
    internal val uploadProgressState: MutableStateFlow<Int> = MutableStateFlow(0)
    val uploadProgressFlow: StateFlow<Int> = uploadProgressState.asStateFlow()

    // On success, the member list and the total are replaced together from one page. On failure,
    // the old values stay and only a log line is written. CancellationException is rethrown so
    // that cancelling the calling coroutine still stops it, for example when loadGroupDetail
    // cancels the previous detail job. Without the rethrow, the catch-all Exception branch would
    // swallow it.
    internal suspend fun refreshMembers(groupId: Long) {
        try {
            val result = getGroupMembersUseCase(groupId)
            if (result.isSuccess) {
                val page = result.getOrThrow()
                membersState.value = page.members
                totalMembersState.value = page.total
            }
            // exceptionOrNull is non-null only for a failed result, so this logs failures only.
            result.exceptionOrNull()?.let {
                AppLogger.e("[GroupVM] Refresh members failed: ${it.message}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Refresh members exception")
        }
    }

    // Only refreshes members. loadMembers is an alias for this method.
    fun loadGroup(groupId: Long) {
        viewModelScope.launch {
            refreshMembers(groupId)
        }
    }

    // settingName, groupId and value are handed unchanged to UpdateGroupSettingSuspend, which is
    // then invoked inside the coroutine.
    fun setMemberSetting(groupId: Long, settingName: String, value: Boolean) {
        viewModelScope.launch {
            UpdateGroupSettingSuspend(settingName, this@GroupViewModel, groupId, value)()
        }
    }

    // Only a failure changes state here, by writing its message to error. A successful leave sets
    // neither operationSuccess nor any navigation field.
    fun exitGroup(groupId: Long) {
        viewModelScope.launch {
            leaveGroupUseCase.invoke(groupId)
                .onFailure { e -> groupDetailState.update { it.copy(error = e.message) } }
        }
    }

    // Clears the id of a freshly created group
    fun resetState() {
        // createGroup treats a non-null createdGroupId as success. An id left over from an earlier
        // creation could therefore count again if it is not cleared.
        groupDetailState.update { it.copy(createdGroupId = null) }
    }

    fun uploadGroupFile(groupId: Long, uri: Uri, fileType: OSSUploadManager.FileType) {
        // The action object itself is the coroutine body, so it runs with viewModelScope as its
        // receiver.
        viewModelScope.launch(block = UploadFileAction(this, uri, fileType, groupId))
    }

    // Reads the SIZE column from the first row the content resolver returns. 0 is returned when
    // the query gives null, the column is missing or there are no rows, so 0 also means unknown.
    // use closes the cursor on every path, including the early return.
    internal fun getFileSize(uri: Uri): Long {
        appContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getLong(sizeIndex)
            }
        }
        return 0L
    }

    // Prefers the provider's DISPLAY_NAME. Otherwise it falls back to the last path segment, so a
    // uri ending in /report.pdf yields report.pdf. A uri with no path segment yields "unknown".
    internal fun getDisplayName(uri: Uri): String {
        appContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getString(nameIndex)
            }
        }
        return uri.lastPathSegment ?: "unknown"
    }

    internal fun getMimeType(uri: Uri): String? {
        // The content resolver's type is tried first. Only when it is null is the type guessed
        // from the extension in the uri string, so notes.txt gives text/plain. Null means neither
        // source knew the type.
        return appContext.contentResolver.getType(uri) ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
    }

    // Clears the error and success messages of the last operation
    internal fun clearTransientState() {
        // updateAnnouncement reads operationSuccess right after its action. Clearing it here keeps
        // an earlier success from counting for a later operation.
        groupDetailState.update { it.copy(error = null, operationSuccess = false) }
    }
    // ========== 群列表 ==========
    fun loadGroups(tenantId: Long, userId: Long = TokenManager.userId) {
        // The default userId is read from TokenManager each time the call is made, not when the
        // view model is created.
        viewModelScope.launch { LoadGroupsAction(tenantId, userId, this@GroupViewModel)() }
    }

    // 点击群：打开（或创建）群会话
    fun onGroupClicked(group: Group) = GroupItemClickLambda(this, TokenManager.tenantId, group)()

    fun clearNavigateToChat() {
        // The navigation target stays in state until it is cleared, so a collector that subscribes
        // again would navigate a second time if this is skipped after the UI has navigated.
        groupDetailState.update { it.copy(navigateToChatConversationId = null) }
    }

    // 创建群：成功后刷新群列表并关闭创建页
    fun createGroup(name: String, description: String, onCreated: () -> Unit) {
        viewModelScope.launch {
            // Called directly and not launched, so the check below runs only after it returns. No
            // initial members are passed.
            createGroupContinuation(this@GroupViewModel, name, emptyList(), description, null)
            if (groupDetailState.value.createdGroupId != null) {
                // loadGroups starts its own coroutine, so onCreated runs before the refreshed list
                // has arrived.
                loadGroups(TokenManager.tenantId)
                onCreated()
            }
        }
    }

    // ========== 群详情 ==========
    private var groupDetailJob: Job? = null

    // 订阅群信息（先从服务端同步），首个结果到达后刷新成员
    fun loadGroupDetail(groupId: Long) {
        // Cancelling the previous job stops an earlier group's detail subscription from writing
        // into state while a new group is shown.
        groupDetailJob?.cancel()
        groupDetailJob = viewModelScope.launch(block = SelectGroupAction(groupId, this))
    }

    fun updateGroupDescription(groupId: Long, description: String) {
        viewModelScope.launch {
            // Only the description argument is set. Every other optional slot is null.
            UpdateGroupAction(this@GroupViewModel, groupId, null, description, null, null, null, null, null, null, null, null)()
        }
    }

    fun updateMyNickname(groupId: Long, nickname: String) {
        viewModelScope.launch { UpdateNicknameAction(this@GroupViewModel, groupId, nickname)() }
    }

    // 发布群公告，成功后重新同步群信息
    fun updateAnnouncement(groupId: Long, content: String) {
        viewModelScope.launch {
            createAnnouncementAction(this@GroupViewModel, groupId, content)
            // Calling loadGroupDetail here cancels the running detail job and starts a fresh one
            // for groupId.
            if (groupDetailState.value.operationSuccess) loadGroupDetail(groupId)
        }
    }

    fun leaveGroup(groupId: Long) {
        // Leaving is delegated to LeaveGroupLambda. This is separate from exitGroup, which calls
        // the use case directly.
        viewModelScope.launch { LeaveGroupLambda(groupId, this@GroupViewModel).run() }
    }

    fun dismissGroup(groupId: Long) {
        viewModelScope.launch { DismissGroupAction(groupId, this@GroupViewModel) }
    }

    fun clearError() {
        groupDetailState.update { it.copy(error = null) }
    }

    // ========== 入群 ==========
    fun searchGroups(keyword: String) {
        viewModelScope.launch {
            // isLoading is shared with joinGroup, and each of these calls sets it back to false
            // when its own request ends. Results go to searchResults, and the tenant comes from
            // TokenManager.
            groupDetailState.update { it.copy(isLoading = true, error = null) }
            searchGroupsUseCase(keyword, TokenManager.tenantId)
                .onSuccess { groups -> groupDetailState.update { it.copy(isLoading = false, searchResults = groups) } }
                .onFailure { e -> groupDetailState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun joinGroup(groupId: Long, message: String?) {
        viewModelScope.launch {
            groupDetailState.update { it.copy(isLoading = true, error = null) }
            // A successful join sets operationSuccess to true. It stays true until
            // clearTransientState resets it.
            joinGroupUseCase(groupId, message)
                .onSuccess { groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) } }
                .onFailure { e -> groupDetailState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun inviteMembers(groupId: Long, userIds: List<Long>) {
        // The invitation and its result handling are done by InviteMembersAction.
        viewModelScope.launch { InviteMembersAction(this@GroupViewModel, groupId, userIds)() }
    }

    // ========== 成员管理 ==========
    fun loadMembers(groupId: Long) = loadGroup(groupId)

    fun removeMember(groupId: Long, userId: Long) {
        // kickMember comes from app.group.ui and runs inside this coroutine.
        viewModelScope.launch { kickMember(groupId, userId) }
    }

    fun updateAdmins(groupId: Long, changes: List<Pair<Long, Boolean>>) {
        // Passes a no-op callback, so callers get no completion signal through this method.
        viewModelScope.launch { ApplyAdminChangesAction(changes, this@GroupViewModel, {}, groupId)() }
    }

    fun updateMutedMembers(groupId: Long, changes: List<Pair<Long, Boolean>>) {
        // Also passes a no-op callback, mirroring updateAdmins.
        viewModelScope.launch { MuteBatchCoroutine(changes, this@GroupViewModel, {}, groupId).invoke() }
    }

    fun transferOwnership(groupId: Long, newOwnerId: Long) {
        viewModelScope.launch { TransferOwnerCoroutine(groupId, newOwnerId, this@GroupViewModel).run() }
    }

    // ========== 群头像 ==========
    fun pickGroupAvatar(context: Context, groupId: Long, fromCamera: Boolean) {
        // The handler is built before the picker opens and receives the cropped result. Camera and
        // gallery pass different numeric arguments to it.
        val onPicked = GroupSettingHandler(this, groupId, if (fromCamera) 8 else 7)
        if (fromCamera) {
            PictureSelectorHelper.cropAvatarFromCamera(context) { onPicked(it) }
        } else {
            PictureSelectorHelper.cropAvatarFromGallery(context) { onPicked(it) }
        }
    }

    // 上传群头像到 OSS，再把地址写入群资料
    internal suspend fun uploadGroupBackground(groupId: Long, uri: String) {
        // Resetting progress to 0 and clearing error first means the UI never shows values left
        // from an earlier upload.
        groupDetailState.update { it.copy(isUploadingAvatar = true, avatarUploadProgress = 0, error = null) }
        try {
            val task = ossUploadManager.uploadFile(Uri.parse(uri), OSSUploadManager.FileType.IMAGE, object : OSSUploadManager.UploadProgressCallback {
                override fun onProgress(progress: Int) {
                    // The progress callback may be called from outside the coroutine. update
                    // applies each change atomically to the state flow.
                    groupDetailState.update { it.copy(avatarUploadProgress = progress) }
                }
            })
            // Suspends until the upload task finishes. The resulting url becomes the avatar, and
            // it is the only field passed to updateGroupUseCase.
            val url = task.await()
            updateGroupUseCase(groupId, avatar = url).onFailure { e ->
                groupDetailState.update { it.copy(error = e.message) }
            }
        } catch (e: Exception) {
            // Upload failures and exceptions from the update call both end here.
            // updateGroupUseCase failures returned as a Result are instead handled by onFailure
            // above.
            AppLogger.e(e, "[GroupVM] Upload group avatar failed")
            groupDetailState.update { it.copy(error = e.message) }
        } finally {
            // Runs on success too, so after a finished upload the UI sees progress 0, not 100,
            // with isUploadingAvatar false.
            groupDetailState.update { it.copy(isUploadingAvatar = false, avatarUploadProgress = 0) }
        }
    }

    // ========== 群文件 ==========
    fun loadFilesWithSearch(groupId: Long, keyword: String) {
        // The keyword is passed to SaveGroupNameAction, which runs as the coroutine body.
        viewModelScope.launch(block = SaveGroupNameAction(this, groupId, keyword))
    }

    fun loadGroupFilesNextPage() {
        // 无更多或正在加载时不再请求
        if (!hasMoreState.value || isLoadingState.value) return
        // The flag is set before launching, so a second call that arrives before the coroutine
        // starts returns at the guard above. This method never sets it back to false.
        isLoadingState.value = true
        // Captured now, so the action receives the value from the moment of the request even if
        // uploadGroupId changes while it is loading.
        val requestId = uploadGroupId
        // For example, with currentPage at 1 this requests page 2 of selectedGroupId. The groupId
        // of the screen is not used.
        viewModelScope.launch { loadMoreGroupFilesAction(this@GroupViewModel, selectedGroupId, currentPage + 1, requestId) }
    }

    fun uploadFile(groupId: Long, uri: Uri?, fileType: OSSUploadManager.FileType = OSSUploadManager.FileType.FILE) {
        // A null uri is ignored with no error in state.
        if (uri != null) uploadGroupFile(groupId, uri, fileType)
    }

    // Uses the same upload path as uploadFile, with the file type fixed to IMAGE.
    fun uploadGroupImage(groupId: Long, uri: Uri?) = uploadFile(groupId, uri, OSSUploadManager.FileType.IMAGE)

    fun removeFile(groupId: Long, fileId: Long) {
        // Deletion, and any list update after it, are done by deleteGroupFile from app.group.ui.
        viewModelScope.launch { deleteGroupFile(groupId, fileId) }
    }
}
