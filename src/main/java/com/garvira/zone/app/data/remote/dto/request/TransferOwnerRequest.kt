/*
 * Gson request body naming the user id that is to become the new owner.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class TransferOwnerRequest(
    @SerializedName("new_owner_id") val newOwnerId: Long
)
