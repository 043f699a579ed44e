/*
 * Carries a daily report's time range and text, without an id or creation stamp.
 */
package com.garvira.zone.app.domain.model

data class DailyReportSubmitParam(
    val startTime: String,
    val endTime: String,
    val content: String
)
