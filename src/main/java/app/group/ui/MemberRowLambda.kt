/*
 * Draws a member in one of two ways. Kind 0 shows MemberActionSheet, and kind 1 shows MemberItem.
 * The primary constructor is private, so only the two secondary constructors set kind. The
 * viewModel field holds a GroupViewModel for kind 0 and the refresh callback for kind 1, and it is
 * cast back at draw time.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel

class MemberRowLambda private constructor(
    val kind: Int,
    val member: GroupMember,
    val groupId: Long,
    val role: GroupRole,
    private val onClick: () -> Unit,
    val viewModel: Any,
    // Compose changed flags of the calling scope
    val changed: Int,
) : @Composable () -> Unit {

    /**
     * Builds kind 0. onDismiss is stored in the onClick field.
     */
    constructor(
        member: GroupMember,
        groupId: Long,
        role: GroupRole,
        viewModel: GroupViewModel,
        onDismiss: () -> Unit,
        changed: Int,
    ) : this(0, member, groupId, role, onDismiss, viewModel, changed)

    /**
     * Builds kind 1. onNeedRefresh is stored in the viewModel field.
     */
    constructor(
        member: GroupMember,
        groupId: Long,
        role: GroupRole,
        onClick: () -> Unit,
        onNeedRefresh: () -> Unit,
        changed: Int,
    ) : this(1, member, groupId, role, onClick, onNeedRefresh, changed)

    @Composable
    override fun invoke() {
        // Any kind other than 0 draws MemberItem. Only the two secondary constructors exist, so
        // kind is 0 or 1.
        when (kind) {
            0 -> MemberActionSheet(
                member = member,
                groupId = groupId,
                currentRole = role,
                viewModel = viewModel as GroupViewModel,
                onDismiss = onClick,
            )

            else -> MemberItem(
                member = member,
                groupId = groupId,
                currentRole = role,
                onClick = onClick,
                onNeedRefresh = viewModel as () -> Unit,
            )
        }
    }
}
