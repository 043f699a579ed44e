/*
 * Carries one app version record; release date, force-update flag and download URL accept either
 * camelCase or snake_case keys.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin callers may omit any argument.
 */
data class VersionInfoDto(
    @SerializedName("id") val id: Long    = 0L,
    @SerializedName("version") val version: String?  = "",
    @SerializedName("description") val description:  String?  = "",
    @SerializedName(value = "releaseDate", alternate = ["release_date"]) val releaseDate: Long?   = 0L,
    @SerializedName(value = "forceUpdate", alternate = ["force_update"]) val forceUpdate: Boolean? = false,
    @SerializedName(value = "downloadUrl", alternate = ["download_url"]) val downloadUrl: String?  = "",
)
