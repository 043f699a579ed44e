package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.SystemMessagePage

/**
 * 系统消息仓库接口。
 * 负责系统通知消息的分页查询和标记已读操作。
 */
interface ISystemMessageRepository {
    /**
     * 分页获取系统消息列表。
     * @param pageNo 页码
     * @param pageSize 每页条数
     * @return 分页的系统消息数据
     */
    suspend fun getSystemMessages(pageNo: Int, pageSize: Int): Result<SystemMessagePage>

    /**
     * 标记所有系统消息为已读。
     */
    suspend fun markAllRead(): Result<Unit>
}
