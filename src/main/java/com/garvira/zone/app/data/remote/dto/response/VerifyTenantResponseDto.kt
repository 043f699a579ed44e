/*
 * Wraps the single tenant object sent under the key tenant.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class VerifyTenantResponseDto(
    @SerializedName("tenant") val tenant: TenantBriefDto
)
