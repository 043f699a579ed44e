/*
 * Gson body naming one favourite to remove by its favorite_id key.
 */
package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class DeleteFavoriteRequest(
    @SerializedName("favorite_id")
    val favoriteId: Long
)
