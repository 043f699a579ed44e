/*
 * Immutable meeting snapshot holding title, optional location, start time as a string, duration in
 * minutes, organizer id, status and members.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class Meeting(
    val id: Long,
    val title: String,
    val location: String?,
    val startTime: String,
    val durationMinutes: Int,
    val organizerId: Long,
    val status: String,
    val members: List<MeetingMember>,
    val createdAt: String
)
