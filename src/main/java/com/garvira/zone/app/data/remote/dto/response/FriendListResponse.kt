/*
 * Wraps the backend's friend list under the JSON key "list", defaulting to empty when absent.
 */
package com.garvira.zone.app.data.remote.dto.response

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class FriendListResponse(
    @SerializedName("list") val list: List<FriendDto> = emptyList(),
)
