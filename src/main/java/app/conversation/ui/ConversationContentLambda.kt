/*
 * Renders one of two screens' content from a single class that stores untyped slots and a kind
 * selector. The call site must pass values whose runtime types match the chosen branch's casts.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.User
import profile.brand.brandProfileContent

class ConversationContentLambda(val kind: Int, val first: Any?, val second: Any?, val third: Any?, val onFirst: Any?, val onSecond: Any?, val onThird: Any?, val onFourth: Any?, val onFifth: Any?, val onSixth: Any?) {
    @Composable
    operator fun invoke() {
        // A kind of 0 renders the conversation list, and any other value renders the brand profile
        // content with the same slots reused.
        when (kind) {
            // Generic casts check only the raw type, so a wrong element or parameter type fails
            // later, where the value is used.
            0 -> conversationList(first as List<Conversation?>, second as List<app.conversation.ui.FriendDisplayData?>, third as Set<Long?>, onFirst as (Long?) -> Unit, onSecond as (Conversation?) -> Unit, onThird as (String?) -> Unit, onFourth as (Conversation?) -> Unit, onFifth as (Long?) -> Unit, onSixth as (MutableList<String?>) -> Unit)
            else -> brandProfileContent(first as User?, second as () -> Unit, third as () -> Unit, onFirst as () -> Unit, onSecond as () -> Unit, onThird as () -> Unit, onFourth as () -> Unit, onFifth as () -> Unit, onSixth as () -> Unit)
        }
    }
}
