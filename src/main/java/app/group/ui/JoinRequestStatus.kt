/*
 * The three states of a group join request as the UI shows them.
 */
package app.group.ui

// 入群申请在界面上的处理状态
enum class JoinRequestStatus {
    PENDING,
    APPROVED,
    REJECTED,
}
