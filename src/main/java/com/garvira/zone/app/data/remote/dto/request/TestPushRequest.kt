/*
 * Gson request body carrying the title and body text for a test push.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class TestPushRequest(
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String
)
