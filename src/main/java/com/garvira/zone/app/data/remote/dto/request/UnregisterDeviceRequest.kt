/*
 * Carries the device identifier, sent under the JSON key device_id.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class UnregisterDeviceRequest(
    @SerializedName("device_id") val deviceId: String
)
