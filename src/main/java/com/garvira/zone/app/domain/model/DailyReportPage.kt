/*
 * Groups a list of daily reports with its total, page and size numbers.
 */
package com.garvira.zone.app.domain.model

data class DailyReportPage(
    val items: List<DailyReport>,
    val total: Int,
    val page: Int,
    val size: Int
)
