package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 对话 DTO
 *
 * ## 字段对照（服务端 JSON → 移动端）
 * - `id` → 对话 ID
 * - `type` → 类型
 * - `peer_user_id` → 单聊：对端用户 ID
 * - `group_id` → 群聊：群 ID
 * - `last_seq` → 最新消息序号
 * - `last_msg_at` → 最后消息时间
 * - `pinned` → 是否置顶
 * - `muted` → 是否免打扰
 * - `archived` → 是否归档
 * - `unread_count` → 未读消息数
 * - `last_read_seq` → 我自己的已读游标
 * - `cleared_seq` → 清空聊天水位线
 * - `peer_last_read_seq` → 对方已读游标
 * - `peer_last_read_at` → 对方已读时间
 * - `draft` → 草稿
 * - `peer_user` → 单聊对端简要资料
 * - `group` → 群聊简要资料（名称、头像、成员数）
 * - `last_message` → 最后一条消息摘要
 */
data class ConversationDto(
    @SerializedName("id")               val id: Long,
    @SerializedName("type")             val type: String,
    @SerializedName("peer_user_id")     val peerUserId: Long? = null,
    @SerializedName("group_id")         val groupId: Long? = null,
    @SerializedName("last_seq")         val lastSeq: Long = 0L,
    @SerializedName("last_msg_at")      val lastMessageAt: String? = null,
    @SerializedName("pinned")           val isPinned: Boolean = false,
    @SerializedName("muted")            val isMuted: Boolean = false,
    @SerializedName("archived")         val isArchived: Boolean = false,
    @SerializedName("unread_count")     val unreadCount: Int = 0,
    @SerializedName("last_read_seq")    val readSeq: Long = 0L,
    @SerializedName("cleared_seq")      val clearedSeq: Long = 0L,
    @SerializedName("draft")            val draft: String? = null,
    // 对方已读游标 + 时间
    @SerializedName("peer_last_read_seq") val peerLastReadSeq: Long = 0L,
    @SerializedName("peer_last_read_at")  val peerLastReadAt: String? = null,
    // 官方号字段
    @SerializedName("is_official")      val isOfficial: Boolean = false,
    @SerializedName("system_name")      val systemName: String? = null,
    @SerializedName("system_avatar")    val systemAvatar: String? = null,
    // 聚合字段
    @SerializedName("peer_user")        val peerUser: ConversationPeerUserDto? = null,
    @SerializedName("group")            val group: ConversationGroupBriefDto? = null,
    @SerializedName("last_message")     val lastMessage: ConversationLastMessageDto? = null
)
