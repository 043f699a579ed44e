/*
 * Builds the scrollable group management screen once the group data has loaded. It shows an avatar
 * row, navigation rows into invite approval and member management, three permission switches, and
 * an owner-only dissolve button. Dialog visibility and switch values live in MutableState objects
 * owned by the caller, which this composable only reads and writes. Switch changes are also sent
 * to GroupViewModel.setMemberSetting. Navigation is left to the onInviteApproval and
 * onMemberManagement callbacks, each of which receives groupId.
 */
package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel

@Composable
fun GroupManagementContent(
    paddingValues: PaddingValues,
    isLoaded: Boolean,
    uiState: GroupUiState,
    onInviteApproval: (Long) -> Unit,
    onMemberManagement: (Long, Int) -> Unit,
    groupId: Long,
    viewModel: GroupViewModel,
    isOwner: Boolean,
    group: Group?,
    showAvatarUpload: MutableState<Boolean>,
    isAllMuted: MutableState<Boolean>,
    isJoinVerificationRequired: MutableState<Boolean>,
    isPrivateChatAllowed: MutableState<Boolean>,
    settings: TenantSettingsHolder.Settings,
    showDissolveDialog: MutableState<Boolean>,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(ScaffoldBackground),
    ) {
        // There are three states. Loading before the first load shows a spinner, and not loaded
        // and not loading shows plain text. Once isLoaded is true the content stays, even if
        // uiState.isLoading turns true again.
        if (!isLoaded && uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else if (!isLoaded) {
            Text("加载中...", modifier = Modifier.align(Alignment.Center), color = PrimaryTextColor, fontSize = 16.sp)
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                Spacer(Modifier.height(1.dp))
                // Upload progress comes from uiState. A tap only sets showAvatarUpload to true, so
                // showing the upload UI is up to whoever observes that state.
                GroupAvatarRow(
                    group = group,
                    showLoading = uiState.isUploadingAvatar,
                    progress = uiState.avatarUploadProgress,
                    onClick = { showAvatarUpload.value = true },
                )
                ManagementDivider()
                ManagementNavRow("邀请进群申请") { onInviteApproval(groupId) }
                ManagementDivider()
                // The Int given to onMemberManagement selects the member screen: 0 for muted
                // members, 1 for setting admins, 2 for ownership transfer. The receiving side must
                // map these same values.
                ManagementNavRow("禁言的群成员") { onMemberManagement(groupId, 0) }
                ManagementDivider()
                ManagementNavRow("设置管理员") { onMemberManagement(groupId, 1) }
                ManagementDivider()
                ManagementNavRow("群主管理权转让") { onMemberManagement(groupId, 2) }
                ManagementDivider()
                // Each switch writes its MutableState before calling setMemberSetting, so the
                // toggle moves at once. It reflects the user's last choice, not any confirmed
                // server result.
                ManagementSwitchRow(
                    title = "全体禁言",
                    subtitle = "启用后，普通成员将不能发送任何消息",
                    checked = isAllMuted.value,
                    onCheckedChange = {
                        isAllMuted.value = it
                        viewModel.setMemberSetting(groupId, "muteAll", it)
                    },
                )
                ManagementDivider()
                // The keys "muteAll", "requireApproval" and "allowPrivateChat" go to
                // setMemberSetting as written, together with the new Boolean, so they must match
                // the names the view model expects.
                ManagementSwitchRow(
                    title = "进群验证",
                    subtitle = "启用后，群成员需群主确认才能邀请朋友进群。",
                    checked = isJoinVerificationRequired.value,
                    onCheckedChange = {
                        isJoinVerificationRequired.value = it
                        viewModel.setMemberSetting(groupId, "requireApproval", it)
                    },
                )
                ManagementDivider()
                // Only the flag is stored and sent here. The limits on card messages and avatar
                // taps described in the subtitle are not applied in this composable.
                ManagementSwitchRow(
                    title = "群成员私聊权限",
                    subtitle = "关闭后，不允许发送名片消息，且普通成员在群聊界面、群组信息内点击头像无反应。",
                    checked = isPrivateChatAllowed.value,
                    onCheckedChange = {
                        isPrivateChatAllowed.value = it
                        viewModel.setMemberSetting(groupId, "allowPrivateChat", it)
                    },
                )
                // The dissolve button needs both ownership and the tenant-level allowGroupDissolve
                // flag. Tapping it only opens the confirmation dialog through showDissolveDialog
                // and does not dissolve the group directly.
                if (isOwner && settings.allowGroupDissolve) {
                    DismissGroupButton { showDissolveDialog.value = true }
                }
            }
        }
    }
}
