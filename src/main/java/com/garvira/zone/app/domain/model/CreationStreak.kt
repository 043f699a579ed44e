/*
 * Data class holding streak length, whether today has a creation, and an optional last-created
 * date string.
 */
package com.garvira.zone.app.domain.model

data class CreationStreak(
    val streakDays: Int,
    val todayCreated: Boolean,
    val lastCreatedDate: String?,
)
