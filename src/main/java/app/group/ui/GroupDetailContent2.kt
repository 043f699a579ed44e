/*
 * Renders the body of a group detail screen inside a padded Box, choosing a spinner, a not-found
 * message or a LazyColumn of sections from the loading flags and the group state. The sections are
 * profile, announcement, member preview, files, a danger zone for owners or admins, and a bottom
 * spacer. Announcement updates and deletes run as coroutines on the caller's scope against the
 * view model. Member add and remove call AppGraph use cases and report failures through
 * snackbarHostState. State holders such as showSheet belong to the caller, and this code only
 * writes to them.
 */
package app.group.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.navigation.AppRouter
import com.garvira.zone.app.navigation.AppRoutes
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * GroupDetailContent 的私有内容函数
 * 只负责具体内容的展示
 */
@Composable
private fun GroupDetailContent2(
    groupState: State<Group?>,
    onMemberClick: (Long) -> Unit,
    groupId: Long,
    onEdit: (Long) -> Unit,
    isAdmin: Boolean,
    scope: CoroutineScope,
    isOwner: Boolean,
    onDelete: (Long) -> Unit,
    viewModel: GroupViewModel,
    isMember: Boolean,
    membersState: State<List<Any>>, // 使用Any泛型，实际可传递List<GroupMember>
    isLoading: MutableState<Boolean>,
    uiState: State<GroupUiState>,
    showSheet: MutableState<Boolean>,
    pendingUploads: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    joinRequests: MutableState<Boolean>,
    sheetVisible: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        // The spinner needs both conditions. With isLoading=false and uiState.isLoading=true it
        // shows. With isLoading=true and a null group no branch matches, so the Box stays empty.
        val isCurrentlyLoading = !isLoading.value && uiState.value.isLoading

        if (isCurrentlyLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        } else if (!isLoading.value && groupState.value == null) {
            // Reached when neither flag reports loading and no group is set.
            Text(
                text = "群组不存在",
                modifier = Modifier.align(Alignment.Center).padding(16.dp)
            )
        } else if (groupState.value != null) {
            // Each section reads groupState.value!! again, and this branch only composes while
            // that value is non-null.
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                // 群资料
                item {
                    GroupProfileSection(
                        group = groupState.value!!,
                        isAdmin = isAdmin,
                        onEdit = { onEdit(groupId) },
                        onUpdateAnnouncement = { announcement ->
                            scope.launch {
                                // Failures here are caught and produce no message, unlike the
                                // member add and remove handlers.
                                try {
                                    viewModel.updateAnnouncement(groupId, announcement)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    )
                }

                // 群公告
                item {
                    // Editing the announcement navigates to the group edit route rather than
                    // calling the view model.
                    GroupAnnouncementSection(
                        group = groupState.value!!,
                        isAdmin = isAdmin,
                        onEditAnnouncement = { AppRouter.navigateFromGroup(AppRoutes.groupEdit(groupId)) }
                    )
                }

                // 群成员预览
                item {
                    // Tapping a member navigates to the profile route for that member's userId.
                    GroupMembersSection(
                        groupId = groupId,
                        group = groupState.value!!,
                        onMemberClick = { member ->
                            // 点击成员进入 profile
                            com.garvira.zone.app.navigation.AppRouter.navigateFromGroup(com.garvira.zone.app.navigation.AppRoutes.profile(member.userId))
                        },
                        onAddMembers = { groupId ->
                            scope.launch {
                                try {
                                    // The use case is read from AppGraph at call time. The groupId
                                    // used here is the lambda's own parameter, which shadows the
                                    // function's groupId.
                                    val addMemberUseCase = AppGraph.addGroupMemberUseCase
                                    addMemberUseCase(groupId, "new_user_id", com.garvira.zone.app.domain.model.GroupRole.MEMBER)
                                } catch (e: Exception) {
                                    // showSnackbar suspends inside the launched coroutine, so the
                                    // message appears without blocking composition.
                                    snackbarHostState.showSnackbar("添加成员失败")
                                }
                            }
                        },
                        onRemoveMember = { groupId, member ->
                            scope.launch {
                                try {
                                    val removeMemberUseCase = AppGraph.removeGroupMemberUseCase
                                    removeMemberUseCase(groupId, member.userId)
                                } catch (e: Exception) {
                                    snackbarHostState.showSnackbar("移除成员失败")
                                }
                            }
                        },
                        currentUserId = viewModel.getCurrentUserId()
                    )
                }

                // 群文件
                item {
                    // Upload taps only set showSheet to true, and the caller decides what that
                    // shows.
                    GroupFilesSection(
                        groupId = groupId,
                        isAdmin = isAdmin,
                        viewer = androidx.compose.ui.platform.LocalContext.current,
                        isMember = isMember,
                        onUploadClick = { showSheet.value = true },
                        onFileClick = { }
                    )
                }

                item {
                    // Plain members still get this item, but it is empty, because the check sits
                    // inside the item block.
                    if (isOwner || isAdmin) {
                        // Owners get a delete handler and an onSaved that does nothing. Admins who
                        // are not owners get a null onDelete and an onSaved that calls
                        // onEdit(groupId).
                        GroupDangerSection(
                            groupId = groupId,
                            currentUserId = viewModel.getCurrentUserId(),
                            isOwner = isOwner,
                            onSaved = { if (!isOwner) onEdit(groupId) },
                            onDelete = if (isOwner) {
                                { deletedGroupId: Long ->
                                    scope.launch {
                                        // onDelete runs only after deleteGroup returns in the same
                                        // coroutine, so if deleteGroup throws, onDelete is
                                        // skipped.
                                        viewModel.deleteGroup(deletedGroupId)
                                        onDelete(deletedGroupId)
                                    }
                                }
                            } else null,
                            viewer = LocalContext.current
                        )
                    }
                }

                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

        }
    }
}
