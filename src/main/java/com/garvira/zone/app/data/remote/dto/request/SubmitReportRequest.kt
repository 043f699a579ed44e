/*
 * Gson request body that reports a target, identified by its type and id, with a reason.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * Evidence is optional and defaults to null when the caller gives none.
 */
data class SubmitReportRequest(
    @SerializedName("target_type") val targetType: String,
    @SerializedName("target_id") val targetId: Long,
    @SerializedName("reason") val reason: String,
    @SerializedName("evidence") val evidence: List<String>? = null
)
