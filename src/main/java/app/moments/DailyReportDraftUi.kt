package app.moments

import java.time.LocalDate
import java.util.UUID

/**
 * 日报录入草稿
 */
data class DailyReportDraftUi(
    val id: String = UUID.randomUUID().toString(),
    val date: LocalDate = LocalDate.now(),
    val startTime: String = "",
    val endTime: String = "",
    val content: String = "",
    val startValue: String = "",
    val endValue: String = ""
)
