/*
 * Draws the join-request settings row with a person-add icon, then a divider. The row's click
 * handler is a LongArgLambda built from color and onInviteClick.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.chat.ui.LongArgLambda

class InviteMemberItem(
    private val onInviteClick: (Long) -> Unit,
    private val color: Long,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val personAdd = Icons.Default.PersonAdd
        // Keyed on both constructor values, so recompositions reuse the same handler until
        // onInviteClick or color changes.
        val longArgLambda = remember(onInviteClick, color) {
            LongArgLambda(
                color,
                9,
                onInviteClick,
            )
        }
        SettingItem(
            title = "入群申请",
            icon = personAdd,
            onClick = longArgLambda,
        )
        // The divider is drawn after the row.
        HorizontalDivider()
    }
}
