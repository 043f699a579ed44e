/*
 * Gson reads only the group_id key into a Long, defaulting to 0L.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class GroupSettingsPayload(
    @SerializedName("group_id") val groupId: Long = 0L
)
