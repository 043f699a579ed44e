/*
 * Builds a lazy-list item that shows the user's group nickname in a setting row followed by a
 * divider. A tap either sets the shared flag to open the editor or shows a snackbar. The group
 * state is force-unwrapped, so this item must only be emitted once the group is non-null. An empty
 * or null nickname falls back to a fixed text.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.garvira.zone.app.domain.model.Group

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Group detail row showing the current user's nickname in the group.
 */
internal fun groupDetailNicknameItem(
    canEdit: Boolean,
    nicknameEditor: CoroutineScope,
    groupState: State<Group?>,
    stateHolder: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
): @Composable LazyItemScope.() -> Unit = {
    val group = groupState.value!!
    val nickName = group.myNickname?.takeIf { value -> value.isNotEmpty() } ?: "未设置"
    SettingItem(
        title = "我的群昵称",
        subtitle = nickName,
        icon = Icons.Default.Badge,
        onClick =
            remember(canEdit, nicknameEditor) {
                {
                    if (canEdit) {
                        stateHolder.value = true
                    } else {
                        // Showing a snackbar suspends, so it runs in the given scope rather than
                        // in the click callback.
                        nicknameEditor.launch {
                            snackbarHostState.showSnackbar("无法修改")
                        }
                    }
                }
            },
    )
    HorizontalDivider()
}
