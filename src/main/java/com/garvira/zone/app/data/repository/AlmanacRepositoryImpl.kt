package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.AlmanacApi
import com.garvira.zone.app.data.remote.dto.response.AlmanacResponseDto
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.repository.IAlmanacRepository
import javax.inject.Inject

/**
 * The AlmanacApi arrives through the constructor, so the class holds no other state between calls.
 */
class AlmanacRepositoryImpl @Inject constructor(
    private val almanacApi: AlmanacApi
) : IAlmanacRepository {

    /**
     * The date string goes to the API unchanged and is not checked or parsed here.
     */
    override suspend fun getAlmanac(date: String): Result<Almanac> = try {
        // An exception thrown by the API call, by getDataOrThrow or by the mapping lands in the
        // catch below.
        Result.success(almanacApi.getAlmanac(date).getDataOrThrow().toDomain())
    } catch (e: Exception) {
        // Only Exception subclasses are turned into a failure; other Throwables such as Error
        // still propagate to the caller.
        Result.failure(e)
    }

    // Missing fields from the response are mapped to empty strings.
    private fun AlmanacResponseDto.toDomain(): Almanac = Almanac(
        gregorianDate = gregorianDate ?: "",
        lunarDateTime = lunarDateTime ?: "",
        lunarShow = lunarShow ?: "",
        isJiejia = isJiejia ?: "",
        lunarFestival = lunarFestival ?: "",
        solarFestival = solarFestival ?: "",
        yi = yi ?: "",
        ji = ji ?: "",
        shenWei = shenWei ?: "",
        taishen = taishen ?: "",
        chong = chong ?: "",
        suiSha = suiSha ?: "",
        wuxingJiazi = wuxingJiazi ?: "",
        wuxingNaYear = wuxingNaYear ?: "",
        wuxingNaMonth = wuxingNaMonth ?: "",
        wuxingNaDay = wuxingNaDay ?: "",
        moonName = moonName ?: "",
        xingEast = xingEast ?: "",
        xingWest = xingWest ?: "",
        pengZu = pengZu ?: "",
        jianShen = jianShen ?: "",
        tianganDizhiYear = tianganDizhiYear ?: "",
        tianganDizhiMonth = tianganDizhiMonth ?: "",
        tianganDizhiDay = tianganDizhiDay ?: "",
        lunarMonthName = lunarMonthName ?: "",
        lunarYear = lunarYear ?: "",
        lunarMonth = lunarMonth ?: "",
        lunarDay = lunarDay ?: "",
        solarTermName = solarTermName ?: "",
    )
}
