/*
 * Captures the full argument list of workbenchMeetingsScreen, including the monthly reports, the
 * current user, the loading and paging flags, the selected id and six callbacks, and replays it
 * when invoked with a Composer.
 */
package app.moments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.garvira.zone.app.domain.model.User

internal class ReportCardLambda(
    private val reports: List<MonthlyWorkReport>,
    private val currentUser: User,
    private val isLoading: Boolean,
    private val isLoadingMore: Boolean,
    private val hasMore: Boolean,
    private val selectedReportId: Long?,
    private val onRefresh: () -> Unit,
    private val onLoadMore: () -> Unit,
    private val onCreateClick: () -> Unit,
    private val onBackClick: () -> Unit,
    private val onReportClick: (MonthlyWorkReport) -> Unit,
    private val onReportDelete: (MonthlyWorkReport) -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int
) : (Composer, Int) -> Unit {
    /**
     * Only the first flag word gets its lowest bit set; the second goes through updateChangedFlags
     * as captured, and the incoming changed value is unused.
     */
    override fun invoke(composer: Composer, changed: Int) {
        workbenchMeetingsScreen(
            reports,
            currentUser,
            isLoading,
            isLoadingMore,
            hasMore,
            selectedReportId,
            onRefresh,
            onLoadMore,
            onCreateClick,
            onBackClick,
            onReportClick,
            onReportDelete,
            composer,
            updateChangedFlags(changedFlags or 1),
            updateChangedFlags(changedFlags1)
        )
    }
}
