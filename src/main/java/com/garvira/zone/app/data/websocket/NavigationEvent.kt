/*
 * Sealed navigation commands, each with a reason: leave a group chat, where the conversation id
 * may be absent, or force a logout.
 */
package com.garvira.zone.app.data.websocket

sealed class NavigationEvent {

    /** 离开群会话页 */
    data class LeaveChat(
        val groupId: Long,
        val reason: String,
        val conversationId: Long? = null
    ) : NavigationEvent()

    /** 强制登出 */
    data class ForceLogout(val reason: String) : NavigationEvent()
}
