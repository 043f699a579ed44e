/*
 * Models realtime updates to a moment as a sealed set of events, each exposing the affected
 * moment's id.
 */
package com.garvira.zone.app.data.websocket

sealed interface MomentRealtimeEvent {
    val momentId: Long

    data class New(override val momentId: Long) : MomentRealtimeEvent

    /**
     * The user id is nullable, so handlers must cope with an event that names no user.
     */
    data class Liked(override val momentId: Long, val userId: Long?) : MomentRealtimeEvent

    data class Commented(override val momentId: Long, val userId: Long?) : MomentRealtimeEvent
}
