/*
 * Group sync delta: changed groups arrive whole, while deleted groups arrive only as IDs.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class GroupSyncData(
    @SerializedName("updated") val updated: List<GroupDto> = emptyList(),
    @SerializedName("deleted_ids") val deletedIds: List<Long> = emptyList()
)
