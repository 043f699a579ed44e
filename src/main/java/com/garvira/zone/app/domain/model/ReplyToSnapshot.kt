package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * Snapshot of a replied-to message.
 */
@Immutable
data class ReplyToSnapshot(
    val messageId: Long,
    val senderId: Long,
    val senderName: String,
    val type: String,
    val preview: String,
    val isRevoked: Boolean = false,
    val isDeleted: Boolean = false
)
