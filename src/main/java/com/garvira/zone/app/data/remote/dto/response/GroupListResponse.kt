/*
 * Gson-mapped group list payload; a missing "list" key yields an empty list.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class GroupListResponse(
    @SerializedName("list") val list: List<GroupDto> = emptyList()
)
