/*
 * Two constants with no fields; by ordinal, Start is 0 and End is 1.
 */
package app.moments

/**
 * 日报起止时间中正在编辑的一端。
 */
enum class DateRangeBound {
    Start,
    End
}
