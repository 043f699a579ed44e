/*
 * Renders one row of a lazy list from the shared files list, followed by an inset divider. The
 * click and long-click handlers are remembered per file, and the long-click handler holds
 * selectedFileState.
 */
package app.group.ui

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garvira.zone.app.domain.model.GroupFile

/** 文件项 + 分隔线 */
class GroupFileItem(
    private val files: List<GroupFile>,
    private val isAdmin: Boolean,
    private val currentUserId: Long,
    private val context: Context,
    private val selectedFileState: MutableState<GroupFile?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // index must lie within files, or the lookup throws.
        val file = files[index]
        // A non-admin can still manage a file when its uploaderId equals currentUserId.
        val canManage = isAdmin || file.uploaderId == currentUserId
        // The keys make the handler rebuild when the row shows a different file.
        val onClick = remember(file, context) { FileActionLambda(27, file, context) }
        val onLongClick = remember(file) { FileActionLambda(28, file, selectedFileState) }
        GroupFileItem(file = file, canManage = canManage, onClick = onClick, onLongClick = onLongClick)
        HorizontalDivider(modifier = Modifier.padding(start = 68.dp))
    }
}
