/*
 * Standalone selector functions, each mapping a report, moment, meeting, draft, month, string or
 * hour to an Any?. The result is an id, a derived text or flag, or a constant null.
 */
package app.moments

import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.Moment
import java.time.YearMonth

val REPORT_ID_SELECTOR: (DailyReport) -> Any? = { it.id }

/**
 * Returns null for every report, so all reports map to the same value.
 */
val NULL_REPORT_SELECTOR: (DailyReport) -> Any? = { null }

val NULL_REPORT_ALT_SELECTOR: (DailyReport) -> Any? = { null }

val MOMENT_ID_SELECTOR: (Moment) -> Any? = { it.id }

val NULL_MOMENT_SELECTOR: (Moment) -> Any? = { null }

val YEAR_MONTH_TEXT_SELECTOR: (YearMonth) -> Any? = { it.toString() }

val NULL_YEAR_MONTH_SELECTOR: (YearMonth) -> Any? = { null }

val TRIMMED_TEXT_SELECTOR: (String) -> Any? = { it.trim() }

/**
 * Yields a Boolean, not text: an empty string gives false, while a blank one such as " " gives
 * true.
 */
val NON_EMPTY_TEXT_SELECTOR: (String) -> Any? = { it.isNotEmpty() }

val NULL_TEXT_SELECTOR: (String) -> Any? = { null }

/**
 * Left-pads to two characters, so 7 becomes "07" and 12 stays "12".
 */
val TWO_DIGIT_TEXT_SELECTOR: (Int) -> Any? = { hour ->
    hour.toString().padStart(2, '0')
}

val TWO_DIGIT_TEXT_ALT_SELECTOR: (Int) -> Any? = { hour ->
    hour.toString().padStart(2, '0')
}

val NULL_NUMBER_SELECTOR: (Int) -> Any? = { null }

val MEETING_ID_SELECTOR: (Meeting) -> Any? = { it.id }

val NULL_MEETING_SELECTOR: (Meeting) -> Any? = { null }

val ITEM_ID_SELECTOR: (DailyReportDraftUi) -> Any? = { it.id }

val NULL_DRAFT_SELECTOR: (DailyReportDraftUi) -> Any? = { null }

val NULL_DRAFT_ALT_SELECTOR: (DailyReportDraftUi) -> Any? = { null }
