/*
 * Builds the content of a bottom sheet of actions on one group member, chosen from the viewer's
 * role, the member's role and a tenant setting. The header shows the member's avatar and display
 * name. Mute and admin items run a MemberActionLambda built with an action code. Transfer and
 * remove items only flip dialog flags through StateSetterAction. This leaves the confirmation
 * dialogs to whoever owns those MutableState objects.
 */
package app.group.ui

import android.view.View

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.core.ViewHost

import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel

/**
 * The role field is the viewer's role in the group, compared against member.role to decide which
 * items appear.
 */
class MemberActionSheetContent(
    private val view:       View,
    private val role:       GroupRole,
    private val member:     GroupMember,
    private val viewModel:  GroupViewModel,
    private val groupId:    Long,
    private val onDone:     ()       -> Unit,
    private val transferDialogState: MutableState<Boolean>,
    private val removeDialogState:   MutableState<Boolean>
) {
    /**
     * The suppression covers casting the two MutableState<Boolean> dialog flags to
     * MutableState<Any?> for StateSetterAction.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun ColumnScope.invoke() {
        ViewHost(view)
        Column(Modifier.padding(bottom = 16.dp)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                MemberAvatar(member, 40.dp, true)
                Spacer(Modifier.width(12.dp))
                Text(getMemberDisplayName(member), style = MaterialTheme.typography.titleMedium)
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

            // The owner sees this item for every member, including another owner, while an admin
            // sees it only for plain members. An admin opening the sheet on another admin
            // therefore gets no mute item.
            if (role == GroupRole.OWNER || (role == GroupRole.ADMIN && member.role == GroupRole.MEMBER)) {
                ActionItem(
                    icon    = if (member.isMuted) Icons.Default.VolumeUp else Icons.Default.VolumeOff,
                    label   = if (member.isMuted) "解除禁言" else "禁言",
                    onClick = remember(viewModel, groupId, member, onDone) {
                        // The lambda is keyed on member, so when isMuted flips and a new member
                        // arrives, a fresh lambda replaces the old one. Action code 0 is the one
                        // used by the mute toggle.
                        MemberActionLambda(
                            viewModel = viewModel,
                            groupId   = groupId,
                            member    = member,
                            onDone    = onDone,
                            action    = 0
                        )
                    }
                )
            }

            // Collecting the settings flow here recomposes the sheet when the tenant settings
            // change, so the admin item can appear or vanish while the sheet is open.
            val tenantSettings by TenantSettingsHolder.settings.collectAsState()
            // Needs all three conditions: the tenant allows group admins, the viewer is the owner,
            // and the target is not an owner.
            if (tenantSettings.allowGroupAdmin && role == GroupRole.OWNER && member.role != GroupRole.OWNER) {
                ActionItem(
                    icon    = Icons.Default.AdminPanelSettings,
                    label   = if (member.role == GroupRole.ADMIN) "取消管理员" else "设为管理员",
                    onClick = remember(viewModel, groupId, member, onDone) {
                        // Action code 1 is used by the admin toggle. The label shows the current
                        // state, but the same code is passed either way.
                        MemberActionLambda(
                            viewModel = viewModel,
                            groupId   = groupId,
                            member    = member,
                            onDone    = onDone,
                            action    = 1
                        )
                    }
                )
            }

            // Only an owner can transfer ownership, and never to a member whose role is already
            // OWNER.
            if (role == GroupRole.OWNER && member.role != GroupRole.OWNER) {
                ActionItem(
                    icon    = Icons.Default.SwapHoriz,
                    label   = "转让群主",
                    onClick = remember {
                        // remember has no keys here, so the action built on first composition is
                        // kept for as long as this call site stays in the composition.
                        StateSetterAction(transferDialogState as MutableState<Any?>, 20)
                    }
                )
            }
            // Same visibility as the mute item, except that an owner cannot remove another owner.
            if ((role == GroupRole.OWNER && member.role != GroupRole.OWNER) ||
                (role == GroupRole.ADMIN && member.role == GroupRole.MEMBER)
            ) {
                ActionItem(
                    icon    = Icons.Default.PersonRemove,
                    label   = "移出群聊",
                    isDanger = true,
                    onClick = remember {
                        StateSetterAction(removeDialogState as MutableState<Any?>, 21)
                    }
                )
            }
        }
    }
}
