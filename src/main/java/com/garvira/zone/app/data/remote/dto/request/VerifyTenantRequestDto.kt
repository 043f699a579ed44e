package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 校验企业码请求 DTO */
data class VerifyTenantRequestDto(
    @SerializedName("tenant_code") val tenantCode: String
)
