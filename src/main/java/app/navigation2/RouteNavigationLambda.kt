/*
 * Three-argument callback that turns untyped values into a route string and navigates with the
 * held controller. Kind 1 builds a mention-selection route, and every other kind builds a call
 * route.
 */
package app.navigation2

import android.net.Uri
import androidx.navigation.NavController

class RouteNavigationLambda(
    val navigator: NavController,
    val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            // Arguments are cast without checks, so wrong types throw ClassCastException. p1 may
            // be any Number and is converted to Long.
            0 -> navigateToCall((p1 as Number).toLong(), p2 as String, p3 as Boolean)

            1 -> {
                val conversationId = (p1 as Number).toLong()
                val mentionedUserIds = p2 as List<*>
                val mentionAll = p3 as Boolean
                // Example: id 7, ids [3, 9] and mentionAll false give
                // mention_select/7?mentionedUserIds=3,9&mentionAll=false; an empty list leaves
                // mentionedUserIds blank.
                val route = "mention_select/$conversationId" +
                    "?mentionedUserIds=${mentionedUserIds.joinToString(",")}" +
                    "&mentionAll=$mentionAll"
                navigator.navigate(route)
            }

            else -> navigateToCall((p1 as Number).toLong(), p2 as String, p3 as Boolean)
        }
    }

    fun navigateToCall(callId: Long, callerName: String, isVideo: Boolean) {
        // Only the caller name is URI-encoded; the other route segments are numbers or booleans.
        val encodedCallerName = Uri.encode(callerName)
        navigator.navigate(
            "call/0/$callId/$isVideo/false?callerName=$encodedCallerName&token=&channel="
        )
    }
}
