package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName
import com.garvira.zone.app.data.remote.dto.ReactionSummaryDto

/**
 * Message as returned by the server, with optional sender details and reaction summaries.
 */
data class MessageDto(
    @SerializedName("id") val id: Long,
    @SerializedName("conversation_id") val conversationId: Long,
    @SerializedName("sender_id") val senderId: Long,
    @SerializedName("type") val messageType: String,
    @SerializedName("content") val content: MessageContentDto? = null,
    @SerializedName("seq") val seq: Long = 0L,
    @SerializedName("is_revoked") val isRevoked: Boolean = false,
    @SerializedName("revoked_at") val revokedAt: String? = null,
    @SerializedName("revoked_by") val revokedBy: Long? = null,
    @SerializedName("at_user_ids") val atUserIds: List<Long>? = null,
    @SerializedName("at_all") val atAll: Boolean = false,
    @SerializedName("client_id") val clientId: String? = null,
    @SerializedName("reply_to_id") val replyToId: Long? = null,
    @SerializedName("sender") val sender: SenderBriefDto? = null,
    @SerializedName("reactions") val reactions: List<ReactionSummaryDto>? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
