/*
 * Holds the types behind the real-name gate: the state MainScreen reads to decide on the blocking
 * dialog, the status of the last profile refresh, the combined input the gate is built from, and
 * its one-off toast effect.
 */
package app.main.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.User

/**
 * 实名门禁状态：[isLoading] 为 true 时还在等资料刷新，[isVerified] 为 true 时门禁放行。
 */
data class RealNameGateState(
    val isLoading: Boolean,
    val isVerified: Boolean
)

/** 最近一次资料刷新的结果：进行中、已取到资料、失败。 */
enum class RealNameStatus {
    Pending,
    Confirmed,
    Failed
}

/** RealNameGateCollector 合并的一次输入：登录信息、本地当前用户、刷新状态与刷新取到的资料。 */
data class AuthAndStatus(
    val authInfo: AuthInfo?,
    val currentUser: User?,
    val verificationStatus: RealNameStatus,
    val lastResult: User?
)

/** 实名门禁的一次性提示。 */
sealed class RealNameGateEffect {
    data class ShowToast(val message: String) : RealNameGateEffect()
}
