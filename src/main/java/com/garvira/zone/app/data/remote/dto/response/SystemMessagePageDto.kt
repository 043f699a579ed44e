/*
 * Holds one page of system messages plus a total count, with the entries read from the list, items
 * or records key.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class SystemMessagePageDto(
    @SerializedName("list", alternate = ["items", "records"]) val list: List<SystemMessageDataDto> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
