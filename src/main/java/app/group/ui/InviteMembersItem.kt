/*
 * Emits one lazy-list row: a setting item with the group-add icon that, when clicked, passes the
 * stored groupId to onInvite, then a horizontal divider beneath it.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

class InviteMembersItem(
    private val onInvite: (Long) -> Unit,
    private val groupId: Long
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val icon = Icons.Default.GroupAdd
        SettingItem(
            "\u9080\u8bf7\u6210\u5458",
            icon = icon
        ) { onInvite(groupId) }
        HorizontalDivider()
    }
}
