/*
 * Holds one calendar cell: a nullable date plus its lunar text.
 */
package app.almanac

import java.time.LocalDate

data class LuckCalendarDayItem(val date: LocalDate?, val lunarText: String)
