/*
 * Member sync delta: changed members arrive whole, removals only as group and user ID pairs.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class GroupMemberSyncData(
    @SerializedName("updated") val updated: List<GroupMemberDto> = emptyList(),
    @SerializedName("deleted") val deleted: List<GroupMemberDeleteDto> = emptyList()
)
