/*
 * Holds one page of friend requests plus total, page and page size; absent keys leave the empty
 * list or zero defaults.
 */
package com.garvira.zone.app.data.remote.dto.response

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class FriendRequestListResponse(
    @SerializedName("list") val list: List<FriendRequestResponseDto> = emptyList(),
    @SerializedName("total") val total: Long = 0,
    @SerializedName("page") val page: Int = 0,
    @SerializedName("page_size") val pageSize: Int = 0
)
