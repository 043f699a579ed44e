/*
 * Gson wrapper that sends many daily report entries at once under "reports".
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class SubmitDailyReportsRequest(
    @SerializedName("reports") val reports: List<SubmitDailyReportItemRequest>
)
