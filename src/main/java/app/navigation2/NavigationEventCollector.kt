/*
 * Collects navigation events and reacts based on the current back stack entry. A LeaveChat event
 * calls onLeave when the open screen belongs to the group or conversation the event names, or to
 * any chat when the event has no conversation id. ForceLogout navigates to the login route using
 * the shared FORCE_LOGOUT builder. Other event types are ignored.
 */
package app.navigation2

import androidx.navigation.NavHostController
import com.garvira.zone.app.data.websocket.NavigationEvent
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationEventCollector(
    private val navigator: NavHostController,
    private val onLeave: () -> Unit
) : FlowCollector<NavigationEvent> {
    override suspend fun emit(value: NavigationEvent) {
        // Route and arguments are read from the entry on top at the moment the event arrives, so
        // only the visible screen is compared.
        if (value is NavigationEvent.LeaveChat) {
            val entry = navigator.currentBackStackEntry
            val route = entry?.destination?.route
            val args = entry?.arguments
            when (route) {
                "group_join_requests/{groupId}",
                "invite_members/{groupId}",
                "group_management/{groupId}",
                "group_members/{groupId}?mode={mode}",
                "group_files/{groupId}",
                "mention_select/{groupId}?mentionedUserIds={mentionedUserIds}&mentionAll={mentionAll}",
                "group_detail/{groupId}" -> {
                    // A missing argument reads as 0, so it can only match an event whose group id
                    // is also 0.
                    val groupId = args?.getLong("groupId") ?: 0L
                    if (groupId == value.groupId) {
                        onLeave()
                        return
                    }
                }
                "conversation_settings/{conversationId}",
                "chat_history/{conversationId}",
                "chat/{conversationId}?targetMessageId={targetMessageId}&openSearch={openSearch}" -> {
                    val conversationId = args?.getLong("conversationId") ?: 0L
                    // A null conversation id never matches here and is left to the fallback check
                    // below.
                    if (value.conversationId != null && conversationId == value.conversationId) {
                        onLeave()
                        return
                    }
                }
            }
            // Without a conversation id, leave whatever chat screen is open
            if (value.conversationId == null &&
                (route == "chat/{conversationId}?targetMessageId={targetMessageId}&openSearch={openSearch}" ||
                    route?.startsWith("chat/") == true)
            ) {
                onLeave()
            }
        } else if (value is NavigationEvent.ForceLogout) {
            navigator.navigate("login", NavBuilderLambdas.FORCE_LOGOUT)
        }
    }
}
