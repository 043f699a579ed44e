/*
 * Holds one group record from the remote API, mapping each snake_case JSON key to a Kotlin
 * property through Gson's SerializedName annotation.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * The nullable Boolean settings keep an absent value apart from an explicit false, so null means
 * no value was given for that setting. Kotlin callers must always pass id and name because they
 * have no defaults. The other fields fall back to defaults, such as maxMembers to 500 and
 * announcementRead to true, so an announcement counts as read unless stated otherwise. Timestamps
 * stay as raw strings and are not parsed here.
 */
data class GroupDto(
    @SerializedName("id") val id: Long,
    @SerializedName("tenant_id") val tenantId: Long = 0,
    @SerializedName("group_no") val groupNo: String? = null,
    @SerializedName("name") val name: String,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("announcement") val announcement: String? = null,
    @SerializedName("owner_id") val ownerId: Long = 0,
    @SerializedName("member_count") val memberCount: Int = 0,
    @SerializedName("max_members") val maxMembers: Int = 500,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("announcement_read") val announcementRead: Boolean = true,
    @SerializedName("announcement_updated_at") val announcementUpdatedAt: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("private_chat_enabled") val privateChatEnabled: Boolean? = null,
    @SerializedName("all_mute") val allMute: Boolean? = null,
    @SerializedName("join_verification") val joinVerification: Boolean? = null,
    @SerializedName("invite_verification") val inviteVerification: Boolean? = null,
    @SerializedName("allow_member_invite") val allowMemberInvite: Boolean? = null,
    @SerializedName("allow_member_change_nickname") val allowMemberChangeNickname: Boolean? = null,
    @SerializedName("allow_member_upload_file") val allowMemberUploadFile: Boolean? = null,
    @SerializedName("show_member_role") val showMemberRole: Boolean? = null,
    @SerializedName("my_nickname") val myNickname: String? = null
)
