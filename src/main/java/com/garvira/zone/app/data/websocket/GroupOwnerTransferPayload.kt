/*
 * Gson maps the group_id, old_owner_id and new_owner_id JSON keys onto three Long ids, each
 * defaulting to 0L.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class GroupOwnerTransferPayload(
    @SerializedName("group_id")     val groupId: Long     = 0L,
    @SerializedName("old_owner_id") val oldOwnerId: Long  = 0L,
    @SerializedName("new_owner_id") val newOwnerId: Long  = 0L
)
