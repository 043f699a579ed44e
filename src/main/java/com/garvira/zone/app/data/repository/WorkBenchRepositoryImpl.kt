/*
 * Adapts WorkBenchApi calls into Result values for the domain layer. Each public method calls one
 * endpoint and unwraps its payload with getDataOrThrow. It then maps the response DTOs to domain
 * models, and any Exception thrown along the way becomes Result.failure. The submit methods first
 * build request objects from their domain parameters. The class keeps no state beyond the injected
 * API.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.WorkBenchApi
import com.garvira.zone.app.data.remote.dto.request.ManagerMailboxRequest
import com.garvira.zone.app.data.remote.dto.request.SubmitDailyReportItemRequest
import com.garvira.zone.app.data.remote.dto.request.SubmitDailyReportsRequest
import com.garvira.zone.app.data.remote.dto.response.DailyReportResponseDto
import com.garvira.zone.app.data.remote.dto.response.OrgMemberResponseDto
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.DailyReportPage
import com.garvira.zone.app.domain.model.DailyReportSubmitParam
import com.garvira.zone.app.domain.model.OrgMember
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import javax.inject.Inject

class WorkBenchRepositoryImpl @Inject constructor(
    private val workBenchApi: WorkBenchApi
) : IWorkBenchRepository {

    override suspend fun getDailyReports(
        startDate: String?,
        endDate: String?,
        page: Int,
        pageSize: Int
    ): Result<DailyReportPage> {
        return try {
            // An error response makes getDataOrThrow throw, and the catch below returns it as a
            // failure. A null items list yields a page with no items while keeping total, page and
            // size from the response.
            val data = workBenchApi.getDailyReports(startDate, endDate, page, pageSize).getDataOrThrow()
            Result.success(
                DailyReportPage(
                    items = data.items.orEmpty().map { it.toDailyReport() },
                    total = data.total,
                    page = data.page,
                    size = data.size
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getOrgMembers(): Result<List<OrgMember>> {
        return try {
            // A null member list becomes an empty list rather than a failure.
            Result.success(
                workBenchApi.getOrgMembers().getDataOrThrow().list.orEmpty().map { it.toOrgMember() }
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun submitDailyReports(reports: List<DailyReportSubmitParam>): Result<List<DailyReport>> {
        return try {
            // Each submit parameter becomes one request item with the same start time, end time
            // and content, in the same order.
            val request = SubmitDailyReportsRequest(
                reports = reports.map {
                    SubmitDailyReportItemRequest(
                        startTime = it.startTime,
                        endTime = it.endTime,
                        content = it.content
                    )
                }
            )
            // mapNotNull drops null entries. If three reports are sent and the server returns
            // [dto, null, dto], the result holds two reports.
            Result.success(
                workBenchApi.submitDailyReports(request).getDataOrThrow().items.orEmpty().mapNotNull { it?.toDailyReport() }
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun submitManagerMailbox(
        summary: String,
        attachmentUrl: String?,
        isAnonymous: Boolean
    ): Result<Unit> {
        return try {
            // Only checks the response for an error; its data is not used
            workBenchApi.submitManagerMailbox(
                ManagerMailboxRequest(
                    summary = summary,
                    attachmentUrl = attachmentUrl,
                    isAnonymous = isAnonymous
                )
            ).getDataOrThrow()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * id passes through unchanged; a null startTime, endTime, content or createdAt becomes an
     * empty string.
     */
    private fun DailyReportResponseDto.toDailyReport(): DailyReport {
        return DailyReport(
            id = id,
            startTime = startTime.orEmpty(),
            endTime = endTime.orEmpty(),
            content = content.orEmpty(),
            createdAt = createdAt.orEmpty()
        )
    }

    /**
     * id passes through unchanged; a null username or nickname becomes an empty string.
     */
    private fun OrgMemberResponseDto.toOrgMember(): OrgMember {
        return OrgMember(
            id = id,
            username = username.orEmpty(),
            nickname = nickname.orEmpty()
        )
    }
}
