/*
 * Retrofit endpoints for the workbench: listing daily reports by date range and page, submitting
 * daily reports and manager mailbox messages, and loading organisation members.
 */
package com.garvira.zone.app.data.remote.api

import com.garvira.zone.app.data.remote.dto.request.ManagerMailboxRequest
import com.garvira.zone.app.data.remote.dto.request.SubmitDailyReportsRequest
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import com.garvira.zone.app.data.remote.dto.response.DailyReportResponseDto
import com.garvira.zone.app.data.remote.dto.response.ManagerMailboxResponseDto
import com.garvira.zone.app.data.remote.dto.response.OrgMembersResponseDto
import com.garvira.zone.app.data.remote.dto.response.PageResponseDto
import com.garvira.zone.app.data.remote.dto.response.SubmitDailyReportsResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WorkBenchApi {

    /**
     * Retrofit leaves a null date out of the query, so a call with no arguments sends only
     * page=1&page_size=20.
     */
    @GET("/api/v1/daily-reports")
    suspend fun getDailyReports(
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): ApiResponse<PageResponseDto<DailyReportResponseDto>>

    /**
     * Takes no parameters, so nothing in the request narrows which members come back.
     */
    @GET("/api/v1/org-members")
    suspend fun getOrgMembers(): ApiResponse<OrgMembersResponseDto>

    @POST("/api/v1/manager-mailbox")
    suspend fun submitManagerMailbox(@Body request: ManagerMailboxRequest): ApiResponse<ManagerMailboxResponseDto>

    /**
     * Shares its path with getDailyReports, and only the HTTP method tells listing from
     * submitting.
     */
    @POST("/api/v1/daily-reports")
    suspend fun submitDailyReports(@Body request: SubmitDailyReportsRequest): ApiResponse<SubmitDailyReportsResponseDto>
}
