package app.main.ui

/**
 * 实名门禁状态：[isLoading] 为 true 时还在等资料刷新，[isVerified] 为 true 时门禁放行。
 */
data class RealNameGateState(
    val isLoading: Boolean,
    val isVerified: Boolean
)

/** 最近一次资料刷新的结果。 */
enum class RealNameStatus {
    Pending,
    Error
}
