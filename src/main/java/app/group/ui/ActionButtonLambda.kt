/*
 * Builds composable lambdas that each draw a TextButton whose click handler is an action object
 * kept with remember across recompositions. The upper and lower group-detail buttons share
 * GroupDetailButtonAction. The member sheet button uses MemberActionSheetButtonAction. The
 * MutableState arguments are captured but are not remember keys, so passing different state
 * holders later reuses the old handler until a key changes.
 */
package app.group.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.presentation.group.GroupViewModel

/** 群详情页上方的文字按钮，点击回调只在 viewModel 或 groupId 变化时重建 */
fun groupDetailUpperButton(
    viewModel: GroupViewModel,
    groupId: Long,
    dialogState: MutableState<*>,
    inputState: MutableState<*>,
    extraState: MutableState<*>
): @Composable () -> Unit = {
    val onClick = remember(viewModel, groupId) {
        // The trailing 0 is the only argument that differs from the lower button, which passes 1
        // to the same action type.
        GroupDetailButtonAction(viewModel, groupId, dialogState, inputState, extraState, 0)
    }
    TextButton(onClick = onClick, content = GroupDetailUpperButtonContent)
}

/** 群详情页下方的文字按钮，点击回调只在 viewModel 或 groupId 变化时重建 */
fun groupDetailLowerButton(
    viewModel: GroupViewModel,
    groupId: Long,
    dialogState: MutableState<*>,
    inputState: MutableState<*>,
    extraState: MutableState<*>
): @Composable () -> Unit = {
    val onClick = remember(viewModel, groupId) {
        GroupDetailButtonAction(viewModel, groupId, dialogState, inputState, extraState, 1)
    }
    TextButton(onClick = onClick, content = GroupDetailLowerButtonContent)
}

/** 成员操作面板中的文字按钮 */
fun memberActionSheetButton(
    viewModel: GroupViewModel,
    groupId: Long,
    member: GroupMember,
    onDismiss: () -> Unit,
    dialogState: MutableState<*>
): @Composable () -> Unit = {
    val onClick = remember(viewModel, groupId, member, onDismiss) {
        // Member and onDismiss are keys here, so a different member or a new dismiss lambda builds
        // a new handler. The dialogState is not a key.
        MemberActionSheetButtonAction(viewModel, groupId, member, onDismiss, dialogState, 0)
    }
    TextButton(onClick = onClick, content = MemberActionSheetButtonContent)
}
