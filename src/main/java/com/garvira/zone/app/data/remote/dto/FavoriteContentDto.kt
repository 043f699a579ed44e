/*
 * Gson model of favourite content, with nullable fields for text, url, file details, duration and
 * contact data.
 */
package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson leaves any absent
 * key null.
 */
data class FavoriteContentDto(
    val text: String? = null,
    val url: String? = null,
    @SerializedName("file_name")
    val fileName: String? = null,
    @SerializedName("file_size")
    val fileSize: Long? = null,
    @SerializedName("duration")
    val duration: Long? = null,
    @SerializedName("contact_id")
    val contactId: Long? = null,
    @SerializedName("contact_name")
    val contactName: String? = null,
    @SerializedName("contact_username")
    val contactUsername: String? = null
)
