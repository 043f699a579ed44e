/*
 * Renders one toggle row of the group settings list. The index chooses which boolean in the
 * group's settings is shown and which label goes with it. Each row reads the group from the shared
 * State on every recomposition, so the State must already hold a non-null group before any row is
 * composed. The change callback is a GroupSettingHandler built with the row's own index number. It
 * is remembered against model and groupId, so recompositions reuse the same handler instance.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.presentation.group.GroupViewModel

// Toggle rows of the group settings list; index selects the setting.
class GroupSettingItems(
    private val model: GroupViewModel,
    private val groupId: Long,
    private val state: State<Group?>,
    private val index: Int,
) {
    /**
     * Takes the item scope but does not use it; only the index decides what is drawn.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when (index) {
            0 -> {
                // The !! throws a NullPointerException if the group has not loaded yet; every
                // branch has this same precondition.
                val group = state.value!!
                val requireApproval = group.settings.requireApproval
                // The remember call sits inside its own when branch, so each index has a separate
                // remembered slot. A new handler is built only when model or groupId changes.
                ManagementSwitchRow("入群审核", "", requireApproval, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 0) })
            }
            1 -> {
                val group = state.value!!
                val allowMemberInvite = group.settings.allowMemberInvite
                ManagementSwitchRow("允许成员邀请", "", allowMemberInvite, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 1) })
            }
            2 -> {
                val group = state.value!!
                val allowPrivateChat = group.settings.allowPrivateChat
                ManagementSwitchRow("允许群内私聊", "", allowPrivateChat, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 2) })
            }
            3 -> {
                val group = state.value!!
                val allowMemberChangeNickname = group.settings.allowMemberChangeNickname
                ManagementSwitchRow("允许修改群昵称", "", allowMemberChangeNickname, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 3) })
            }
            4 -> {
                val group = state.value!!
                val allowMemberUploadFile = group.settings.allowMemberUploadFile
                ManagementSwitchRow("允许成员上传文件", "", allowMemberUploadFile, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 4) })
            }
            5 -> {
                val group = state.value!!
                val showMemberRole = group.settings.showMemberRole
                ManagementSwitchRow("展示身份标识", "", showMemberRole, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 5) })
                // Only index 5 adds a divider, which separates the six permission rows from the
                // mute-all row below it.
                HorizontalDivider()
            }
            else -> {
                // Any index other than 0 to 5, such as 6, 7 or -1, lands here and shows the
                // mute-all row with handler index 6.
                val group = state.value!!
                val muteAll = group.settings.muteAll
                ManagementSwitchRow("全员禁言", "", muteAll, onCheckedChange = remember(model, groupId) { GroupSettingHandler(model, groupId, 6) })
            }
        }
    }
}
