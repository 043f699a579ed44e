/*
 * Holds the id of a favourite, read by Gson from the JSON key id.
 */
package com.garvira.zone.app.data.remote.dto

data class AddFavoriteResponse(
    val id: Long
)
