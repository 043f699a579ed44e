/*
 * Holds one conversation's server-side sync state as Gson decodes it from JSON, with each field
 * read from the snake_case key in its SerializedName annotation.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every default equals the JVM zero value (0, false or null), so a missing key gives the same
 * result whether or not Gson runs the Kotlin constructor.
 */
data class ConversationSyncItem(
    @SerializedName("id") val id: Long,
    @SerializedName("type") val type: String,
    @SerializedName("peer_user_id") val peerUserId: Long? = null,
    @SerializedName("group_id") val groupId: Long? = null,
    @SerializedName("last_seq") val lastSeq: Long = 0,
    @SerializedName("last_msg_at") val lastMsgAt: String? = null,
    @SerializedName("pinned") val pinned: Boolean = false,
    @SerializedName("muted") val muted: Boolean = false,
    @SerializedName("archived") val archived: Boolean = false,
    @SerializedName("unread_count") val unreadCount: Int = 0,
    @SerializedName("last_read_seq") val lastReadSeq: Long = 0,
    @SerializedName("cleared_seq") val clearedSeq: Long = 0,
    @SerializedName("draft") val draft: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
