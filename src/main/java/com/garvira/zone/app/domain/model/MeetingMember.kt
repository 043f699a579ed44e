/*
 * One meeting attendee with display details and an integer RSVP status.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class MeetingMember(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val rsvpStatus: Int
)
