/*
 * Maps each incoming event name string to a constant through Gson's @SerializedName, so the
 * annotation string, not the Kotlin constant name, is what must match the server. Under Gson's
 * default enum handling, a name matching no value or alternate arrives as null rather than
 * throwing.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * WebSocket 事件类型枚举。
 */
enum class WSEventType {
    /**
     * These names repeat WSConnectionState values, yet the two are distinct enum types, so values
     * must be mapped explicitly between them.
     */
    @SerializedName("CONNECTED") CONNECTED,
    @SerializedName("DISCONNECTED") DISCONNECTED,
    @SerializedName("ERROR") ERROR,

    @SerializedName("MESSAGE_NEW") MESSAGE_NEW,
    @SerializedName("MESSAGE_REVOKED") MESSAGE_REVOKED,
    @SerializedName("MESSAGE_DELETED") MESSAGE_DELETED,

    @SerializedName("CONVERSATION_UPDATED") CONVERSATION_UPDATED,
    @SerializedName("CONVERSATION_CLEARED") CONVERSATION_CLEARED,
    /** 会话已读 */
    @SerializedName("CONVERSATION_READ") CONVERSATION_READ,

    @SerializedName("FRIEND_REQUEST_NEW") FRIEND_REQUEST_NEW,
    @SerializedName("FRIEND_STATUS_CHANGED") FRIEND_STATUS_CHANGED,

    /**
     * The alternate adds a PascalCase spelling accepted only when reading; Gson writes the value
     * form, so MomentNew parses to MOMENT_NEW and serializes back as MOMENT_NEW.
     */
    @SerializedName(value = "MOMENT_NEW", alternate = ["MomentNew"]) MOMENT_NEW,
    @SerializedName(value = "MOMENT_LIKED", alternate = ["MomentLiked"]) MOMENT_LIKED,
    @SerializedName(value = "MOMENT_COMMENTED", alternate = ["MomentCommented"]) MOMENT_COMMENTED,

    /**
     * Group events accept only their upper snake names, since none lists an alternate spelling.
     */
    @SerializedName("GROUP_CREATED") GROUP_CREATED,
    @SerializedName("GROUP_UPDATED") GROUP_UPDATED,
    @SerializedName("GROUP_DISMISSED") GROUP_DISMISSED,
    @SerializedName("GROUP_MEMBER_JOINED") GROUP_MEMBER_JOINED,
    @SerializedName("GROUP_MEMBER_LEFT") GROUP_MEMBER_LEFT,
    @SerializedName("GROUP_SETTINGS_CHANGED") GROUP_SETTINGS_CHANGED,
    @SerializedName("GROUP_ANNOUNCEMENT_UPDATED") GROUP_ANNOUNCEMENT_UPDATED,
    @SerializedName("GROUP_OWNER_TRANSFERRED") GROUP_OWNER_TRANSFERRED,
    @SerializedName("GROUP_MEMBER_MUTED") GROUP_MEMBER_MUTED,
    @SerializedName("GROUP_MEMBER_UNMUTED") GROUP_MEMBER_UNMUTED,
    @SerializedName("GROUP_ALL_MUTE_CHANGED") GROUP_ALL_MUTE_CHANGED,
    @SerializedName("GROUP_MEMBER_ROLE_CHANGED") GROUP_MEMBER_ROLE_CHANGED,
    @SerializedName("GROUP_BANNED") GROUP_BANNED,
    @SerializedName("GROUP_UNBANNED") GROUP_UNBANNED,
    @SerializedName("GROUP_FILE_DELETED") GROUP_FILE_DELETED,

    /**
     * USER_ONLINE and USER_OFFLINE carry a UserStatusPayload, whose userId stays 0 when user_id is
     * absent.
     */
    @SerializedName("USER_ONLINE") USER_ONLINE,
    @SerializedName("USER_OFFLINE") USER_OFFLINE,
    @SerializedName("USER_PROFILE_UPDATED") USER_PROFILE_UPDATED,

    /** 被服务端强制登出 */
    @SerializedName("FORCE_LOGOUT") FORCE_LOGOUT,

    /** RTC 通话邀请 */
    @SerializedName("RTC_CALL_INVITE") RTC_CALL_INVITE,
    /** RTC 通话状态 */
    @SerializedName("RTC_CALL_STATE") RTC_CALL_STATE,

    /** 表情回应：添加 emoji */
    @SerializedName("REACTION_ADDED") REACTION_ADDED,
    /** 表情回应：移除 emoji */
    @SerializedName("REACTION_REMOVED") REACTION_REMOVED,

    /** 租户配置变更 */
    @SerializedName("TENANT_SETTINGS_CHANGED") TENANT_SETTINGS_CHANGED
}
