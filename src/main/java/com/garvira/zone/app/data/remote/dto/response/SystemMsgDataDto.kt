/*
 * Gson maps a system event payload here: the actor, the target ids and names, an extra string and
 * two visibility fields.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Only snake_case keys are read, and type is a String here rather than the Int of
 * SystemMessageDataDto.
 */
data class SystemMsgDataDto(
    @SerializedName("type") val type: String? = null,
    @SerializedName("actor_id") val actorId: Long? = null,
    @SerializedName("actor_name") val actorName: String? = null,
    @SerializedName("actor_role") val actorRole: String? = null,
    @SerializedName("target_ids") val targetIds: List<Long>? = null,
    @SerializedName("target_names") val targetNames: List<String>? = null,
    @SerializedName("extra") val extra: String? = null,
    @SerializedName("admin_only") val adminOnly: Boolean? = null,
    @SerializedName("visible_user_ids") val visibleUserIds: List<Long>? = null
)
