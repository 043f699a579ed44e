/*
 * Renders the group member screen body in a full-size Box, picking one view from the loading flag,
 * list emptiness and actionMode, then overlaying an error snackbar. Selections and pending choices
 * are written straight into caller-owned MutableState holders, and events from the default list go
 * out through onEvent.
 */
package app.group.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole

@Composable
internal fun GroupMembersContent(
    paddingValues: PaddingValues,
    updatedMembers: List<GroupMember>,
    listEmptyMessage: String,
    actionMode: String,
    actionableMembers: List<GroupMember>,
    selectedMemberId: MutableState<String>,
    pendingAction: MutableState<String>,
    pendingDuration: MutableState<String>,
    groupId: Long,
    currentUserRole: GroupRole,
    uiState: State<GroupUiState>,
    isCurrentUserOwner: Boolean,
    currentUserId: Long,
    onEvent: (GroupEvent) -> Unit,
    uiState2: State<GroupUiState>,
    pendingTransferOwner: MutableState<String>,
    pendingAdminMemberId: MutableState<GroupMember?>,
    showAdminDurationDialog: MutableState<Boolean>
) {
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        // Branches are checked in order, so a loading uiState2 hides everything, and an empty
        // updatedMembers shows listEmptyMessage even though the mode branches render
        // actionableMembers.
        when {
            uiState2.value.isLoading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            updatedMembers.isEmpty() -> {
                Text(
                    text = listEmptyMessage,
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = Color(0xFF8A8A8A),
                )
            }

            // In "admin" mode the chosen action string goes to pendingAction, and the last lambda
            // resets it to an empty string.
            actionMode == "admin" -> {
                LetterMemberSelectionContent(
                    actionableMembers,
                    selectedMemberId.value,
                    remember(selectedMemberId) { { selectedMemberId.value = it } },
                    remember(pendingAction) { { pendingAction.value = it } },
                    remember(pendingAction) { { pendingAction.value = "" } }
                )
            }

            // The "muted" mode reuses the same selection content but records a duration in
            // pendingDuration instead of an action.
            actionMode == "muted" -> {
                LetterMemberSelectionContent(
                    actionableMembers,
                    selectedMemberId.value,
                    remember(selectedMemberId) { { selectedMemberId.value = it } },
                    remember(pendingDuration) { { pendingDuration.value = it } },
                    remember(pendingDuration) { { pendingDuration.value = "" } }
                )
            }

            // Transfer mode stores the picked value in pendingTransferOwner.
            actionMode == "transfer" -> {
                TransferOwnerContent(
                    actionableMembers,
                    selectedMemberId.value,
                    remember(selectedMemberId) { { selectedMemberId.value = it } },
                    remember { { pendingTransferOwner.value = it } }
                )
            }

            else -> {
                // Any other mode shows the role-grouped list. Its predicate allows an action only
                // when the viewer is owner, the member is someone else and uiState holds this
                // groupId: owner 5 on member 7 of group 3 with uiState.groupId 3 gives true, on
                // member 5 gives false.
                RoleGroupedMemberList(
                    actionableMembers,
                    selectedMemberId.value,
                    remember(selectedMemberId) { { selectedMemberId.value = it } },
                    groupId,
                    currentUserRole,
                    remember(groupId, uiState, isCurrentUserOwner, currentUserId) {
                        { member ->
                            isCurrentUserOwner && member.userId != currentUserId &&
                                uiState.value.groupId == groupId
                        }
                    },
                    remember(onEvent) { { onEvent(it) } },
                    remember(currentUserRole) {
                        { member ->
                            pendingAdminMemberId.value = member
                            // The member is stored before the dialog flag is raised, so the
                            // duration dialog has its target when it composes.
                            showAdminDurationDialog.value = true
                        }
                    }
                )
            }
        }

        // Drawn after the branch content, the snackbar sits above it at the bottom of the Box
        // whenever uiState2 carries an error.
        if (uiState2.value.error != null) {
            Snackbar(
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp)
            ) {
                Text(uiState2.value.error.orEmpty())
            }
        }
    }
}
