package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 群成员角色变更推送 Payload
 */
data class GroupMemberRoleChangedPayload(
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("new_role") val newRole: String? = null,
    @SerializedName("operator_id") val operatorId: Long = 0,
    @SerializedName("operator_name") val operatorName: String? = null
)
