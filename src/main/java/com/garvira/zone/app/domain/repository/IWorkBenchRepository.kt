package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.DailyReportPage
import com.garvira.zone.app.domain.model.DailyReportSubmitParam
import com.garvira.zone.app.domain.model.OrgMember

/**
 * 工作台仓库接口
 */
interface IWorkBenchRepository {
    /**
     * 提交日常报告
     * @param reports 日报列表
     * @return 提交成功的日报记录列表
     */
    suspend fun submitDailyReports(reports: List<DailyReportSubmitParam>): Result<List<DailyReport>>

    /**
     * 分页获取日报详情
     * @param startDate 开始日期（可选）
     * @param endDate 结束日期（可选）
     * @param page 页码（从1开始）
     * @param pageSize 每页大小
     * @return 分页日报列表结果
     */
    suspend fun getDailyReports(
        startDate: String? = null,
        endDate: String? = null,
        page: Int = 1,
        pageSize: Int = 20,
    ): Result<DailyReportPage>

    /**
     * 获取组织成员列表
     */
    suspend fun getOrgMembers(): Result<List<OrgMember>>

    /**
     * 提交经理信箱
     */
    suspend fun submitManagerMailbox(
        summary: String,
        attachmentUrl: String?,
        isAnonymous: Boolean,
    ): Result<Unit>
}
