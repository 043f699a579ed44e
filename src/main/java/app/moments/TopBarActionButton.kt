package app.moments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TopBarActionButton(private val actions: SnapshotStateList<DailyReportDraftUi>) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Built once with no keys, so the handler keeps the actions list from the first
        // composition. Each tap appends a new empty draft.
        val onClick = remember { { actions.add(DailyReportDraftUi()); Unit } }
        // 44dp fixed touch target.
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(44.dp),
            content = DailyReportAddIconComposable
        )
    }
}
