/*
 * One daily report entry for Gson; start and end times are plain strings, with no format check
 * here.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class SubmitDailyReportItemRequest(
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("content") val content: String
)
