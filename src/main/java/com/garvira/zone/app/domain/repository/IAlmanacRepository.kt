package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Almanac

/**
 * 黄历仓库接口。
 */
interface IAlmanacRepository {
    /**
     * 获取指定日期的黄历。
     * @param date 日期
     */
    suspend fun getAlmanac(date: String): Result<Almanac>
}
