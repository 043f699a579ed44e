/*
 * Carries one optional friend-request permission flag for a privacy update, null by default.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class UpdatePrivacyRequest(
    @SerializedName("allow_friend_request") val allowFriendRequest: Boolean? = null
)
