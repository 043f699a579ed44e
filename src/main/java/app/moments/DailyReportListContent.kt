/*
 * Shows the daily report drafts in a spaced lazy column, one keyed card per draft. Removing a
 * draft or editing its content changes the snapshot list, which recomposes the column. The picker
 * state is only passed on to SetDateRangeAction.
 */
package app.moments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DailyReportListContent(
    private val reports: SnapshotStateList<DailyReportDraftUi>,
    private val submitState: MutableState<ActiveDailyTimePicker?>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The items lambda is remembered with no keys, so it is built once. It still shows list
        // changes because reportItems reads the snapshot list each time the column lays out.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(
                top = 10.dp,
                bottom = 10.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = remember<LazyListScope.() -> Unit> {
                {
                    reportItems(reports, submitState)
                }
            },
        )
    }
}

/**
 * One draft card per entry. The time boxes open the picker through SetDateRangeAction; the close
 * button removes the draft and is off while it is the only one.
 */
internal fun LazyListScope.reportItems(
    drafts: SnapshotStateList<DailyReportDraftUi>,
    pickerState: MutableState<ActiveDailyTimePicker?>,
) {
    // Keys cards by draft id, so a card keeps its state when an earlier draft is removed.
    // Duplicate ids make the lazy list throw.
    items(drafts.size, key = { drafts[it].id }) { index ->
        val draft = drafts[index]
        // The content callback looks up the draft by id instead of using the captured index, which
        // can be stale after a removal. An edit to a draft that is already gone is ignored.
        DailyReportDraftCard(
            draft = draft,
            enabled = drafts.size > 1,
            onCloseClick = { drafts.remove(draft) },
            onStartTimeClick = SetDateRangeAction(0, draft, pickerState).invoke,
            onEndTimeClick = SetDateRangeAction(1, draft, pickerState).invoke,
            onContentChange = { text ->
                val i = drafts.indexOfFirst { it.id == draft.id }
                if (i >= 0) drafts[i] = drafts[i].copy(content = text)
            }
        )
    }
}
