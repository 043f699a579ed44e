/*
 * Identifies one removed membership as a group ID and user ID pair.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class GroupMemberDeleteDto(
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("user_id") val userId: Long
)
