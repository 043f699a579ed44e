/*
 * Gson reads an id and creation time; absent keys give 0 and null.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class ManagerMailboxResponseDto(
  @SerializedName("id") val id: Long = 0L,
  @SerializedName("created_at") val createdAt: String? = null
)
