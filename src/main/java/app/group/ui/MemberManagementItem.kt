/*
 * Draws a settings row with the group's member count and a divider beneath it. A tap on the row
 * reports groupId to onManageClick.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Group

internal class MemberManagementItem(
    private val onManageClick: (Long) -> Unit,
    private val groupId: Long,
    private val groupState: State<Group?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading groupState.value during composition redraws the row when the group changes. The
        // !! means the group must already be loaded, or composing this item throws.
        SettingItem(
            title = "成员管理",
            subtitle = "${groupState.value!!.memberCount}人",
            icon = Icons.Default.People,
            onClick = { onManageClick(groupId) }
        )
        HorizontalDivider()
    }
}
