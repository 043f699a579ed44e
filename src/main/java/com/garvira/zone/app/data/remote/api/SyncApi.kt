package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.SyncResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 数据同步 API
 */
interface SyncApi {

    /** 增量同步
     * @param since 从该时间之后的变更，为空时不带该参数
     */
    @GET("/api/v1/sync")
    suspend fun sync(@Query("since") since: String? = null): ApiResponse<SyncResponse>
}
