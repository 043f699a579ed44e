/*
 * Packs many nav-graph callbacks into one class: each instance holds a NavHostController and an
 * integer selector, and invoke branches on that selector. Depending on the case it navigates to an
 * id-based route, stores arguments in the current back-stack entry's savedStateHandle before
 * navigating, or writes a payload into the previous entry and pops back. The Any? overload casts
 * its argument to whatever type the selected case expects, so callers must pass the matching type.
 * Numeric cases convert the value to Long and go through the id overload.
 */
package app.navigation2

import androidx.navigation.NavHostController
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.domain.model.SystemMessage
import favorites.toFavoriteItem
import app.moments.friends.PublishMedia
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * Navigation callbacks of the nav graph; [switch_field] selects the one this instance runs.
 */
class NavigationActionLambda(

    private val action: NavHostController,

    private val switch_field: Int,

    ) : Lambda<Unit>(1), (Any?) -> Unit {

    /** Navigates to the route built from [id] for the callbacks that take an id. */
    fun invoke(id: Long) {
        // Several selectors share a route (6 and 8, 7, 9 and 11, 12 and 13); any other value, such
        // as 14 with id 42, yields "user_profile/42".
        when (switch_field) {
            // launchSingleTop skips pushing a second copy when the destination is already on top,
            // so repeated taps do not stack profiles.
            1 -> action.navigate("user_profile/$id") { launchSingleTop = true }
            2 -> action.navigate("group_detail/$id") { launchSingleTop = true }
            4 -> action.navigate("group_members/$id")
            5 -> action.navigate("group_files/$id")
            6 -> action.navigate("group_join_requests/$id")
            7 -> action.navigate("invite_members/$id")
            8 -> action.navigate("group_join_requests/$id")
            9 -> action.navigate("invite_members/$id")
            10 -> action.navigate("user_profile/$id")
            11 -> action.navigate("invite_members/$id")
            12 -> action.navigate("chat/$id")
            13 -> action.navigate("chat/$id")
            else -> action.navigate("user_profile/$id")
        }
    }

    /**
     * Generic casts cannot be checked at runtime, so the element type of the list is only checked
     * when map reads each item.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (switch_field) {
            0 -> {
                val mediaList = value as List<PublishMedia>
                // The two lists are built from the same mediaList, so index i of the types matches
                // index i of the URIs.
                action.currentBackStackEntry?.savedStateHandle
                    ?.set("moment_publish_media_uris", ArrayList(mediaList.map { it.uri.toString() }))
                action.currentBackStackEntry?.savedStateHandle
                    ?.set("moment_publish_media_types", ArrayList(mediaList.map { it.type.name }))
                action.navigate("friend_moments/publish")
            }
            3 -> {
                val msg = value as SystemMessage
                // Set before navigate, while the current entry is still this screen, so the value
                // sits on the entry just below the new destination.
                action.currentBackStackEntry?.savedStateHandle?.set("system_message_detail_item", msg)
                action.navigate("system_message_detail")
            }
            // Number accepts Int or Long callers; 14 has no route of its own and falls to the
            // user_profile default.
            1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 -> invoke((value as Number).toLong())
            else -> {
                // Every selector outside 0 to 14, including negatives, is treated as a favorite to
                // send back.
                val favorite = value as Favorite
                // If there is no previous entry, nothing is stored, but popBackStack still runs.
                action.previousBackStackEntry?.savedStateHandle?.let { handle ->
                    val item = favorite.toFavoriteItem()
                    // Type and content are always written; optional fields are added only when
                    // non-null, so a reader must treat a missing key as absent.
                    val json = JSONObject()
                        .put("type", item.type)
                        .put("content", item.content)
                    item.fileUrl?.let { json.put("fileUrl", it) }
                    item.fileName?.let { json.put("fileName", it) }
                    item.fileSize?.let { json.put("fileSize", it) }
                    item.duration?.let { json.put("duration", it) }
                    item.contactId?.let { json.put("contactId", it) }
                    item.contactName?.let { json.put("contactName", it) }
                    item.contactUsername?.let { json.put("contactUsername", it) }
                    handle.set("favorite_send_payload", json.toString())
                }
                action.popBackStack()
            }
        }
    }
}
