/*
 * Remote system-message repository that runs each SystemApi call on the IO dispatcher. It uses
 * runCatching so that network errors, API errors and mapping errors reach callers as a failed
 * Result rather than as an exception.
 */
package com.garvira.zone.app.data.repository

import com.google.gson.Gson
import com.garvira.zone.app.data.remote.api.SystemApi
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.domain.model.SystemMessagePage
import com.garvira.zone.app.domain.repository.ISystemMessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ISystemMessageRepository 的远程实现。
 * - 直接调用 SystemApi 拉取数据
 * - 通过 data layer 的 toDomain 扩展映射为 domain 模型
 */
class SystemMessageRepositoryImpl(
    private val systemApi: SystemApi,
    private val gson: Gson,
    private val defaultTitle: String
) : ISystemMessageRepository {

    override suspend fun getSystemMessages(pageNo: Int, pageSize: Int): Result<SystemMessagePage> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = systemApi.getSystemMessages(pageNo, pageSize).getDataOrThrow()
                SystemMessagePage(
                    messages = response.list.mapNotNull { it.toDomain(gson, defaultTitle) },
                    total = response.total
                )
            }
        }

    override suspend fun markAllRead(): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = systemApi.markSystemMessagesRead()
                // This call carries no data to unwrap, so success is checked here directly. A
                // failure becomes an ApiException that runCatching turns into Result.failure.
                if (!response.isSuccess) {
                    throw ApiException(response.code, response.message)
                }
            }
        }
}
