/*
 * Holds the cleared_count that a clear-all request reports, as a Long.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class ClearAllResponse(
    @SerializedName("cleared_count") val clearedCount: Long = 0L
)
