package app.group.ui

// ============ 请求数据类 ============

// 加群请求
data class JoinRequest(
    val id: Long,
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val message: String?,
    val status: JoinRequestStatus,
    val createdAt: Long,
)
