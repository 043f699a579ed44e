/*
 * Wraps the UserDto entries that the server returns under the list key.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class BlockedUsersResponse(
    @SerializedName("list") val list: List<UserDto> = emptyList()
)
