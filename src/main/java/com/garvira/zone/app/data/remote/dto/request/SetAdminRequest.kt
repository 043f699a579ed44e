/*
 * Gson request body that sets or clears admin status for one user through the is_admin flag.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class SetAdminRequest(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("is_admin") val isAdmin: Boolean
)
