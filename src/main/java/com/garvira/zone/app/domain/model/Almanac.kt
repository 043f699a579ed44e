package com.garvira.zone.app.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 万年历模型
 */
@Parcelize
data class Almanac(
    /**
     * 公历日期
     */
    val gregorianDate: String, //公历日期

    /**
     * 农历日期
     */
    val lunarDateTime: String, //农历日期

    /**
     * 农历日期 Show
     */
    val lunarShow: String, //农历日期显示

    /**
     * 是否是节假日
     */
    val isJiejia: String, //是否是节假日

    /**
     * 农历节日
     */
    val lunarFestival: String, //农历节日

    /**
     * 公历节日
     */
    val solarFestival: String, //公历节日

    /**
     * 宜适合的事
     */
    val yi: String, //今日宜

    /**
     * 忌不适合的事
     */
    val ji: String, //今日忌

    /**
     * 吉神位置
     */
    val shenWei: String, //吉神方位

    /**
     * 胎神
     */
    val taishen: String, //今日胎神

    /**
     * 哪个生肖日冲
     */
    val chong: String, //冲

    /**
     * 哪个生肖日煞
     */
    val suiSha: String, //煞

    /**
     * 今天的干支
     */
    val wuxingJiazi: String, //今天的干支
    /**
     * 年的五行
     */
    val wuxingNaYear: String, //年的五行
    /**
     * 月的五行
     */
    val wuxingNaMonth: String, //月的五行
    /**
     * 日的五行
     */
    val wuxingNaDay: String, //日的五行
    /**
     * 月相
     */
    val moonName: String,

    /**
     * 二十吉星星东
     */
    val xingEast: String,

    /**
     * 二十吉星星西
     */
    val xingWest: String,

    /**
     * 彭祖
     */
    val pengZu: String,

    /**
     * 建神("八神日程")
     */
    val jianShen: String,

    /**
     * 天干地支年
     */
    val tianganDizhiYear: String,

    /**
     * 天干地支月
     */
    val tianganDizhiMonth: String,

    /**
     * 天干地支日
     */
    val tianganDizhiDay: String,
    /**
     * 农历月份名称
     */
    val lunarMonthName: String,

    /**
     * 农历的年
     */
    val lunarYear: String,

    /**
     * 农历的月
     */
    val lunarMonth: String,

    /**
     * 农历的日
     */
    val lunarDay: String,

    /**
     * 节气名称
     */
    val solarTermName: String,

) : Parcelable
