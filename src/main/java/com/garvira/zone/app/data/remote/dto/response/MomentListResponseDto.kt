/*
 * Holds one page of moments, read from a list or items key, plus a has_more flag.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class MomentListResponseDto(
    @SerializedName(value = "list", alternate = ["items"])
    val list: List<MomentResponseDto?>? = emptyList(),
    @SerializedName("has_more")
    val hasMore: Boolean = false
)
