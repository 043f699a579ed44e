/*
 * Two cases, each holding one Long id, so a when over them needs no else branch.
 */
package friends

/**
 * 扫码解析出的打开目标：用户（JoinRequestClickLambda）或群组（GroupTarget）。
 */
sealed class ChatTarget {
    data class JoinRequestClickLambda(val userId: Long) : ChatTarget()
    data class GroupTarget(val groupId: Long) : ChatTarget()
}
