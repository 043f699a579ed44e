/*
 * Emits the lazy-list items for the user's own moments. It adds a header and a publish card, then
 * a loading item, an empty item or a dated timeline, and finally a load-more item. It is handed
 * over as a LazyListScope builder and reads state.value each time it runs, so the items follow
 * myMoments and isMyMomentsLoading at that moment. Callbacks and selectedMoment are only passed
 * through to the list items.
 */
package app.moments.friends

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.painter.Painter
import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class FriendsListContent(
    private val topPadding: Painter,
    private val state: State<MomentsUiState>,
    private val viewModel: FriendsViewModel,
    private val onPublishClick: () -> Unit,
    private val onMomentClick: (Moment) -> Unit,
    private val onCommentSubmit: (Moment, Int) -> Unit,
    private val selectedMoment: MutableState<Moment?>
) : Function1<LazyListScope, Unit> {
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item(key = "my_header") {
            MyMomentsHeader(
                topPadding,
                state
            )
        }
        LazyColumn.item(key = "my_today_publish") {
            MyTodayPublishCard(
                viewModel,
                onPublishClick
            )
        }
        // Loading replaces the list only when nothing is loaded yet; a load over existing moments
        // keeps the timeline visible.
        if (state.value.isMyMomentsLoading && state.value.myMoments.isEmpty()) {
            LazyColumn.item(key = "my_loading") {
                MyMomentsLoading()
            }
        } else if (state.value.myMoments.isEmpty()) {
            LazyColumn.item(key = "my_empty") {
                MyMomentsEmpty()
            }
        } else {
            // Timeline entries: a year header before each year other than the current one,
            // and a day/month label only on the first moment of each day other than today.
            val groupedMoments = ArrayList<Any>()
            val today = LocalDate.now()
            var lastYear: Int? = null
            var lastDate: LocalDate? = null

            state.value.myMoments.forEach { moment ->
                val timestampMillis = parseTimestampMillis(moment.createdAt)
                // A createdAt that yields no millis falls back to now, so that moment counts as
                // today and gets an empty label.
                val momentDate = Instant
                    .ofEpochMilli(timestampMillis ?: System.currentTimeMillis())
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()

                // Compares with the previous moment only, so a header is added at each change of
                // year. The first moment always enters here because lastYear starts null. Clearing
                // lastDate makes the first moment of a new year show its day.
                if (lastYear == null || momentDate.year != lastYear) {
                    if (momentDate.year != today.year) {
                        groupedMoments.add(YearKey(momentDate.year.toString()))
                    }
                    lastYear = momentDate.year
                    lastDate = null
                }

                // E.g. a moment on day 3 of month 5 that follows one from another day gets
                // DateLabel("3", "5月"); a later one on that same day, or any moment from today,
                // gets two empty strings.
                val label = when {
                    momentDate == today -> DateLabel("", "")
                    momentDate == lastDate -> DateLabel("", "")
                    else -> {
                        DateLabel(
                            momentDate.dayOfMonth.toString(),
                            momentDate.monthValue.toString() + "月"
                        )
                    }
                }

                groupedMoments.add(MomentEntry(moment, label))
                lastDate = momentDate
            }

            LazyColumn.items(
                groupedMoments,
                key = { entry -> momentListKey(entry) },
                contentType = { entry -> momentListContentType(entry) }
            ) { entry ->
                MyMomentListItem(
                    entry,
                    onMomentClick,
                    onCommentSubmit,
                    selectedMoment
                )
            }
        }

        // Added whenever at least one moment is loaded, even while a further load is in progress.
        if (state.value.myMoments.isNotEmpty()) {
            LazyColumn.item(key = "my_load_more") {
                MyMomentsLoadMore(
                    viewModel,
                    state
                )
            }
        }
    }
}
