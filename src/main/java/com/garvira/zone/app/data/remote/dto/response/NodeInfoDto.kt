/*
 * Holds a node's id, base URL and token, which Gson reads from snake_case JSON keys.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class NodeInfoDto(
    @SerializedName("node_id") val nodeId: String,
    @SerializedName("base_url") val baseUrl: String,
    @SerializedName("token") val token: String
)
