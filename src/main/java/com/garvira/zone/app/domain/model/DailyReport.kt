/*
 * Immutable daily report record whose times and creation stamp are plain strings.
 */
package com.garvira.zone.app.domain.model

data class DailyReport(
    val id: Long,
    val startTime: String,
    val endTime: String,
    val content: String,
    val createdAt: String
)
