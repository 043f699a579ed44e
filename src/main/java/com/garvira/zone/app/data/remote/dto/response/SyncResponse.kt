package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 批量同步响应 DTO
 */
data class SyncResponse(
    @SerializedName("server_time") val serverTime: String,
    @SerializedName("full_sync") val fullSync: Boolean,
    @SerializedName("groups") val groups: GroupSyncData? = null,
    @SerializedName("group_members") val groupMembers: GroupMemberSyncData? = null,
    @SerializedName("friends") val friends: FriendSyncData? = null,
    @SerializedName("conversations") val conversations: ConversationSyncData? = null,
    @SerializedName("sensitive_words") val sensitiveWords: SensitiveWordSyncData? = null
)
