/*
 * Fills a lazy list with one CreationItem per creation, followed by a single load-more footer.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.garvira.zone.app.domain.model.Moment as Creation
import com.garvira.zone.app.presentation.moments.CreationItem

internal class ReportListLambda(
    private val reports: List<Creation>,
    private val onReportClick: (Creation) -> Unit,
    private val onReportLongClick: (Creation) -> Unit,
    private val hasMoreCreations: Boolean,
    private val isLoading: Boolean
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Keying rows by creation id keeps each row's state with its creation when the list
        // changes, so ids must be unique within the list.
        scope.items(reports, key = { it.id }) { report ->
            CreationItem(report, onReportClick, onReportLongClick)
        }
        // The footer is always added, even for an empty list, and gets isLoading and
        // hasMoreCreations.
        scope.item(key = "gedada-simple-creation-load-more") {
            MeetingLoadMoreFooter(isLoading, hasMoreCreations)
        }
    }
}
