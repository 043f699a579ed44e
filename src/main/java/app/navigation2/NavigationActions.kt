/*
 * Performs one of four navigations chosen by selector. Its two untyped arguments must match the
 * types that selector casts them to. The navigations are: open a chat at a message, return mention
 * selections to the previous screen, open a user profile, or open a group's members. Any selector
 * other than 0, 1 or 2 takes the group members path.
 */
package app.navigation2

import androidx.navigation.NavHostController
import app.chat.ui.MentionSelection

class NavigationActions(private val navigator: NavHostController, private val selector: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(firstValue: Any?, secondValue: Any?) {
        when (selector) {
            0 -> {
                // Casting to Number accepts both Int and Long. For example, chatId 12 and
                // messageId 34 give "chat/12?targetMessageId=34".
                val chatId = (firstValue as Number).toLong()
                val messageId = (secondValue as Number).toLong()
                navigator.navigate("chat/$chatId?targetMessageId=$messageId")
            }
            1 -> {
                val selections = firstValue as List<MentionSelection>
                val selectedAll = secondValue as Boolean
                // Hand the chosen mentions back to the screen below before leaving
                val previousEntry = navigator.previousBackStackEntry
                val previousHandle = previousEntry?.savedStateHandle
                // With no previous entry the selections are dropped, but the pop below still runs.
                if (previousHandle != null) {
                    previousHandle.set("mention_selected_ids", selections.map { it.userId }.toLongArray())
                    previousHandle.set("mention_selected_names", ArrayList(selections.map { it.displayName }))
                    previousHandle.set("mention_selected_all", selectedAll)
                }
                navigator.popBackStack()
            }
            2 -> {
                val friendId = (firstValue as Number).toLong()
                val showAddFriend = secondValue as Boolean
                val query = if (showAddFriend) "?showAddFriendDialog=true" else ""
                navigator.navigate("user_profile/$friendId$query")
            }
            else -> {
                val groupId = (firstValue as Number).toLong()
                val mode = secondValue as String
                navigator.navigate("group_members/$groupId?mode=$mode")
            }
        }
    }
}
