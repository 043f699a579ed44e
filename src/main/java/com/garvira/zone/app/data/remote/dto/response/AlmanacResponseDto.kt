/*
 * Describes one JSON response body that Gson parses into a flat set of nullable String properties,
 * each tied to its JSON key by @SerializedName.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use,
 * and a key absent from the JSON leaves its property at the default null. Gson matches by the
 * annotation strings, so Kotlin names such as lunarMonthName can be renamed freely, but changing
 * an annotation string stops that key from being read. Gson's String reader also accepts JSON
 * numbers and booleans and stores them as text; for example, true becomes "true".
 */
data class AlmanacResponseDto(
    @SerializedName("gregorian_date") val gregorianDate: String? = null,
    @SerializedName("lunar_date_time") val lunarDateTime: String? = null,
    @SerializedName("lunar_show") val lunarShow: String? = null,
    @SerializedName("is_jiejia") val isJiejia: String? = null,
    @SerializedName("lunar_festival") val lunarFestival: String? = null,
    @SerializedName("solar_festival") val solarFestival: String? = null,
    @SerializedName("yi") val yi: String? = null,
    @SerializedName("ji") val ji: String? = null,
    @SerializedName("shen_wei") val shenWei: String? = null,
    @SerializedName("taishen") val taishen: String? = null,
    @SerializedName("chong") val chong: String? = null,
    @SerializedName("sui_sha") val suiSha: String? = null,
    @SerializedName("wuxing_jiazi") val wuxingJiazi: String? = null,
    @SerializedName("wuxing_na_year") val wuxingNaYear: String? = null,
    @SerializedName("wuxing_na_month") val wuxingNaMonth: String? = null,
    @SerializedName("wuxing_na_day") val wuxingNaDay: String? = null,
    @SerializedName("moon_name") val moonName: String? = null,
    @SerializedName("xing_east") val xingEast: String? = null,
    @SerializedName("xing_west") val xingWest: String? = null,
    @SerializedName("peng_zu") val pengZu: String? = null,
    @SerializedName("jian_shen") val jianShen: String? = null,
    @SerializedName("tiangan_dizhi_year") val tianganDizhiYear: String? = null,
    @SerializedName("tiangan_dizhi_month") val tianganDizhiMonth: String? = null,
    @SerializedName("tiangan_dizhi_day") val tianganDizhiDay: String? = null,
    @SerializedName("l_month_name") val lunarMonthName: String? = null,
    @SerializedName("l_year") val lunarYear: String? = null,
    @SerializedName("l_month") val lunarMonth: String? = null,
    @SerializedName("l_day") val lunarDay: String? = null,
    @SerializedName("solar_term_name") val solarTermName: String? = null
)
