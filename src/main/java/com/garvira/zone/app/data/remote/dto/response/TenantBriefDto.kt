/*
 * Holds a tenant's brief record as JSON maps it, with each Gson @SerializedName tying a snake_case
 * key to a Kotlin property, covering identity, feature switches for accounts, friends, groups,
 * messages and calls, and password rules.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Besides id, code and name, every field has a Kotlin default: all Booleans default to true except
 * showMessageReadStatus and pushEncryptEnabled, which default to false, and passwordMinLength
 * defaults to 8; these defaults apply when a Kotlin constructor call leaves the argument out.
 */
data class TenantBriefDto(
    @SerializedName("id")
    val id: Long,

    @SerializedName("code")
    val code: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("allow_user_deactivate")
    val allowUserDeactivate: Boolean = true,

    @SerializedName("allow_user_register")
    val allowUserRegister: Boolean = true,

    @SerializedName("allow_change_password")
    val allowChangePassword: Boolean = true,

    @SerializedName("allow_user_login")
    val allowUserLogin: Boolean = true,

    @SerializedName("allow_friend_function")
    val allowFriendFunction: Boolean = true,

    @SerializedName("allow_group_message")
    val allowGroupMessage: Boolean = true,

    @SerializedName("allow_private_message")
    val allowPrivateMessage: Boolean = true,

    @SerializedName("allow_group_search")
    val allowGroupSearch: Boolean = true,

    @SerializedName("allow_group_create")
    val allowGroupCreate: Boolean = true,

    @SerializedName("allow_group_dissolve")
    val allowGroupDissolve: Boolean = true,

    @SerializedName("allow_group_admin")
    val allowGroupAdmin: Boolean = true,

    @SerializedName("allow_voice_call")
    val allowVoiceCall: Boolean = true,

    @SerializedName("allow_video_call")
    val allowVideoCall: Boolean = true,

    @SerializedName("show_message_read_status")
    val showMessageReadStatus: Boolean = false,

    @SerializedName("push_encrypt_enabled")
    val pushEncryptEnabled: Boolean = false,

    @SerializedName("password_min_length")
    val passwordMinLength: Int = 8,

    @SerializedName("password_require_letter")
    val passwordRequireLetter: Boolean = true
)
