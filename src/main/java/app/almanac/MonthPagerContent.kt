package app.almanac

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.chat.ui.ChatInputActions
import app.chat.ui.SearchFieldCallbacks
import chat.components.MomentsActionLambda
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

internal object MonthPagerContent {
    /**
     * Each page works out its own month from month and its index, so the base month is always page
     * 10000.
     */
    operator fun invoke(
        month: YearMonth,
        today: LocalDate,
        zone: ZoneId,
        coroutineScope: CoroutineScope,
        pagerState: PagerState,
        selectedDate: MutableState<LocalDate>,
        expandedState: MutableState<Boolean>,
        backgroundSheetState: MutableState<Boolean>,
        settingsState: MutableState<Boolean>,
    ): @Composable PagerScope.(Int) -> Unit = { page ->
        // Page 10000 shows the base month; other pages are month offsets from it
        val pageMonth = remember(month, page) { month.plusMonths((page - 10000).toLong()) }
        val onPrevious = remember(coroutineScope, month, pagerState, pageMonth) {
            // The last argument tells the two shift actions apart: 0 here and 1 for onNext.
            MonthShiftAction(pageMonth, coroutineScope, pagerState, month, 0)
        }
        val onNext = remember(coroutineScope, month, pagerState, pageMonth) {
            MonthShiftAction(pageMonth, coroutineScope, pagerState, month, 1)
        }
        val onMonthAction = remember(pageMonth) {
            // This is keyed on pageMonth alone, so the three state objects captured first are kept
            // until the page's month changes.
            MomentsActionLambda(pageMonth, expandedState, backgroundSheetState, settingsState, 9)
        }
        val onToday = remember(zone, coroutineScope, month, pagerState) {
            // This is not keyed on pageMonth, so every page builds an equal action for the same
            // zone, scope, pager and base month.
            SearchFieldCallbacks(zone, expandedState, selectedDate, coroutineScope, pagerState, month)
        }
        val onDateSelected = remember { ChatInputActions(4, selectedDate, expandedState) }
        AutoLoginEffect.monthPage(
            pageMonth,
            selectedDate.value,
            today,
            zone,
            onPrevious,
            onNext,
            onMonthAction,
            onToday,
            onDateSelected,
            Modifier.fillMaxSize(),
        )
    }

}
