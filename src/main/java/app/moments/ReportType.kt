/*
 * A two-way choice between a real-name report and an anonymous one.
 */
package app.moments

/**
 * 总经理信箱的反馈方式：实名或匿名。
 */
enum class ReportType {
    REAL_NAME,
    ANONYMOUS
}
