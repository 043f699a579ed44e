package app.moments

/**
 * 创作日更 - 提交日报参数
 */
data class SubmitDailyReportParam(
    val startTime: String,
    val endTime: String,
    val content: String
)
