package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/** 租户配置变更推送（TENANT_SETTINGS_CHANGED）的数据载荷，各字段均可为空。 */
data class TenantSettingsPayload(
    @SerializedName("allow_voice_call") val allowVoiceCall: Boolean? = null,
    @SerializedName("allow_video_call") val allowVideoCall: Boolean? = null,
    @SerializedName("show_message_read_status") val showMessageReadStatus: Boolean? = null,
    @SerializedName("allow_friend_function") val allowFriendFunction: Boolean? = null,
    @SerializedName("allow_group_message") val allowGroupMessage: Boolean? = null,
    @SerializedName("allow_private_message") val allowPrivateMessage: Boolean? = null,
    @SerializedName("allow_group_search") val allowGroupSearch: Boolean? = null,
    @SerializedName("allow_group_create") val allowGroupCreate: Boolean? = null,
    @SerializedName("allow_group_dissolve") val allowGroupDissolve: Boolean? = null,
    @SerializedName("allow_group_admin") val allowGroupAdmin: Boolean? = null,
    @SerializedName("allow_user_register") val allowUserRegister: Boolean? = null,
    @SerializedName("allow_change_password") val allowChangePassword: Boolean? = null,
    @SerializedName("allow_user_deactivate") val allowUserDeactivate: Boolean? = null,
    @SerializedName("allow_user_login") val allowUserLogin: Boolean? = null,
    @SerializedName("push_encrypt_enabled") val pushEncryptEnabled: Boolean? = null,
    @SerializedName("password_min_length") val passwordMinLength: Int? = null,
    @SerializedName("password_require_letter") val passwordRequireLetter: Boolean? = null
)
