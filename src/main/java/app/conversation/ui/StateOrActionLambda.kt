/*
 * Acts as a single (Any) -> Any callback that behaves one of two ways, chosen by kind. Kind 0
 * reads args as a group id and returns canChatPrivately for the settings state. Any other kind is
 * a keyboard action that runs payload only when flag is true.
 */
package app.conversation.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.State

class StateOrActionLambda(
    val kind: Int,
    val payload: Any,
    val flag: Boolean
) : (Any) -> Any {
    override fun invoke(args: Any): Any {
        return when (kind) {
            0 -> {
                // Converting through Number accepts both Int and Long ids.
                val groupId = (args as Number).toLong()
                @Suppress("UNCHECKED_CAST")
                ConversationSettingsSections.canChatPrivately(
                    flag,
                    payload as State<ConversationSettingsUiState>,
                    groupId
                )
            }
            else -> {
                args as KeyboardActionScope
                @Suppress("UNCHECKED_CAST")
                if (flag) (payload as () -> Unit)()
                Unit
            }
        }
    }
}
