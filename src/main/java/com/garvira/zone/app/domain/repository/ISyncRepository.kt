package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.data.network.NetworkState
import kotlinx.coroutines.flow.Flow

/**
 * 数据同步仓库接口
 */
interface ISyncRepository {

    /**
     * 获取上次同步的时间戳（毫秒）。
     */
    suspend fun getLastSyncTime(): Long?

    /**
     * 保存同步完成的时间戳。
     */
    suspend fun saveLastSyncTime(timestamp: Long)

    /**
     * 清除上次同步时间，触发全量同步。
     */
    suspend fun clearLastSyncTime()

    /**
     * 执行同步。
     * 如果 [forceFullSync] 为 true，执行全量拉取；
     * 否则执行增量同步。
     */
    suspend fun performSync(forceFullSync: Boolean = false): Result<Unit>

    /**
     * 监听网络状态恢复事件，在网络恢复时自动触发同步。
     */
    fun observeNetworkAndSync(): Flow<NetworkState>
}
