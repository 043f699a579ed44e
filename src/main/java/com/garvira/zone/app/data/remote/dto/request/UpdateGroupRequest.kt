/*
 * Describes a partial group update as a JSON body. Every field defaults to null, so a caller sets
 * only the settings to change. With Gson's default settings, null fields are left out of the body.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class UpdateGroupRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar_url") val avatar: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("all_mute") val allMute: Boolean? = null,
    @SerializedName("invite_verification") val inviteVerification: Boolean? = null,
    @SerializedName("allow_member_invite") val allowMemberInvite: Boolean? = null,
    @SerializedName("private_chat_enabled") val privateChatEnabled: Boolean? = null,
    @SerializedName("allow_member_change_nickname") val allowMemberChangeNickname: Boolean? = null,
    @SerializedName("allow_member_upload_file") val allowMemberUploadFile: Boolean? = null,
    @SerializedName("show_member_role") val showMemberRole: Boolean? = null
)
