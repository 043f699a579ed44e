package com.garvira.zone.app.presentation.group

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.model.GroupMembersPage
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
import kotlinx.coroutines.launch

import logging.AppLogger

import groupui.GroupUiState

@HiltViewModel
class GroupViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val getGroupsUseCase: GetGroupsUseCase,
    private val getGroupDetailUseCase: GetGroupDetailUseCase,
    private val createGroupUseCase: CreateGroupUseCase,
    private val updateGroupUseCase: UpdateGroupUseCase,
    private val dismissGroupUseCase: DismissGroupUseCase,
    joinGroupUseCase: JoinGroupUseCase,
    private val inviteMembersUseCase: InviteMembersUseCase,
    private val getGroupMembersUseCase: GetGroupMembersUseCase,
    getJoinRequestsUseCase: GetJoinRequestsUseCase,
    handleJoinRequestUseCase: HandleJoinRequestUseCase,
    private val leaveGroupUseCase: LeaveGroupUseCase,
    private val kickMemberUseCase: KickMemberUseCase,
    private val setAdminUseCase: SetAdminUseCase,
    private val muteMemberUseCase: MuteMemberUseCase,
    private val transferOwnerUseCase: TransferOwnerUseCase,
    private val updateMyNicknameUseCase: UpdateMyNicknameUseCase,
    private val createAnnouncementUseCase: CreateAnnouncementUseCase,
    markAnnouncementReadUseCase: MarkAnnouncementReadUseCase,
    searchGroupsUseCase: SearchGroupsUseCase,
    private val getGroupFilesUseCase: GetGroupFilesUseCase,
    private val deleteGroupFileUseCase: DeleteGroupFileUseCase,
    private val uploadGroupFileUseCase: UploadGroupFileUseCase,
    private val getOrCreateConversationUseCase: GetOrCreateConversationUseCase,
    private val ossUploadManager: OSSUploadManager
) : ViewModel() {

    // ========== UI 状态（包含导航标志和操作状态） ==========
    private val groupDetailState: MutableStateFlow<GroupUiState> = MutableStateFlow(
        GroupUiState(false, false, false, 0, null, false, null, null, emptyList(), false, null, null, null)
    )

    val groupDetailFlow: StateFlow<GroupUiState> = groupDetailState.asStateFlow()

    // ========== 列表数据 ==========
    private val groupsState: MutableStateFlow<List<Any>?> = MutableStateFlow(null)
    // Null is filtered out, so the starting null never reaches collectors and they see an empty
    // list until the first real list is set. WhileSubscribed(5000) keeps the upstream active for 5
    // seconds after the last collector leaves, so a short gap such as a screen rotation does not
    // restart it.
    val groupsFlow: StateFlow<List<Any>> = groupsState
        .filterNotNull()
        .flatMapLatest { groups: List<Any> ->
            flowOf(groups)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    private val membersPageState: MutableStateFlow<GroupMembersPage?> = MutableStateFlow(null)
    // Unlike groupsFlow, the initial value is null, so null here means no page has arrived yet
    // rather than an empty page. Later pages can never reset it to null, because nulls are
    // filtered out.
    val membersPageFlow: StateFlow<GroupMembersPage?> = membersPageState
        .filterNotNull()
        .flatMapLatest { membersPage: GroupMembersPage ->
            flowOf(membersPage)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    // ========== 成员列表 ==========
    private val membersState: MutableStateFlow<List<Any>?> = MutableStateFlow(emptyList())

    val membersFlow: StateFlow<List<Any>?> = membersState.asStateFlow()

    // ========== 总成员数 ==========
    private val totalMembersState: MutableStateFlow<Int?> = MutableStateFlow(null as Int?)

    val totalMembersFlow: StateFlow<Int?> = totalMembersState.asStateFlow()

    // ========== 公共公告（暂时使用空列表） ==========
    private val publicAnnouncementsState = MutableStateFlow(emptyList<Any>())

    // ========== 群文件 ==========
    private val filesState: MutableStateFlow<List<Any>?> = MutableStateFlow(emptyList())

    val filesFlow: StateFlow<List<Any>?> = filesState.asStateFlow()

    // ========== 加载状态 ==========
    private val isLoadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Declared nullable, but the backing state is non-null and starts at false.
    val isLoadingFlow: StateFlow<Boolean?> = isLoadingState.asStateFlow()

    // ========== 互斥刷新状态 ==========
    private val isRefreshingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val isRefreshingFlow: StateFlow<Boolean?> = isRefreshingState.asStateFlow()

    // ========== 分页 ==========
    private val hasMoreState: MutableStateFlow<Boolean?> = MutableStateFlow(false)

    val hasMoreFlow: StateFlow<Boolean?> = hasMoreState.asStateFlow()

    private var currentPage = 1

    // ========== 上传状态 ==========
    private var uploadTask: OSSUploadManager.UploadTask? = null
    private var selectedGroupId: Long = 0
    private var uploadGroupId: Long = 0
    private var uploadFileName: String? = null
    private var uploadMimeType: String? = null
    private val isUploadingState: MutableStateFlow<Boolean?> = MutableStateFlow(false)
    val isUploadingFlow: StateFlow<Boolean?> = isUploadingState.asStateFlow()
    private val uploadProgressState: MutableStateFlow<Int?> = MutableStateFlow(0)
    val uploadProgressFlow: StateFlow<Int?> = uploadProgressState.asStateFlow()

    // A failure never clears what is already shown. Members and total keep their previous values.
    // Both a failed Result and a thrown exception are only logged, never rethrown to the caller.
    private suspend fun refreshMembers(groupId: Long) {
        try {
            val result = getGroupMembersUseCase(groupId)
            if (result.isSuccess) {
                val page = result.getOrThrow()
                // Members and total are written together from the same page, so they change as a
                // pair on success.
                membersState.value = page.members
                totalMembersState.value = page.total
            }
            result.exceptionOrNull()?.let {
                AppLogger.e("[GroupVM] Refresh members failed: ${it.message}")
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Refresh members exception")
        }
    }

    // Loading a group here only refreshes its member list and total.
    fun loadGroup(groupId: Long) {
        viewModelScope.launch {
            refreshMembers(groupId)
        }
    }

    fun setMemberSetting(groupId: Long, settingName: String, value: Boolean) {
        viewModelScope.launch {
            getGroupDetailUseCase.invoke(groupId)
        }
    }

    fun exitGroup(groupId: Long) {
        viewModelScope.launch {
            leaveGroupUseCase.invoke(groupId)
        }
    }

    // Clears the id of a freshly created group
    fun resetState() {
        // Only createdGroupId is cleared. Error and success flags stay as they were.
        groupDetailState.update { it.copy(createdGroupId = null) }
    }

    // Name, size and type each run their own provider lookup before the use case is called. A
    // provider that answers none of them still yields "unknown", 0 and possibly a null type.
    fun uploadGroupFile(groupId: Long, uri: Uri, fileType: OSSUploadManager.FileType) {
        viewModelScope.launch {
            val fileName = getDisplayName(uri)
            val fileSize = getFileSize(uri)
            val mimeType = getMimeType(uri)
            uploadGroupFileUseCase(groupId, uri, fileName, fileSize, mimeType, fileType)
        }
    }

    // Returns 0 when the query returns null, the provider has no SIZE column, or the cursor has no
    // rows. A 0 here does not prove the file is empty.
    private fun getFileSize(uri: Uri): Long {
        appContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getLong(sizeIndex)
            }
        }
        return 0L
    }

    private fun getDisplayName(uri: Uri): String {
        appContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getString(nameIndex)
            }
        }
        // Used when no display name is available. It falls back to the last path segment, and to
        // "unknown" if the URI has no path.
        return uri.lastPathSegment ?: "unknown"
    }

    private fun getMimeType(uri: Uri): String? {
        // The provider's reported type comes first. If it has none, the type is guessed from the
        // file extension in the URI string. The result is null when neither source knows the type.
        return appContext.contentResolver.getType(uri) ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
    }

    // Clears the error and success messages of the last operation
    private fun clearTransientState() {
        groupDetailState.update { it.copy(error = null, success = false, successMsg = null) }
    }
}
