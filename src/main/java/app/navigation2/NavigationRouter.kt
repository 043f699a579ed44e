/*
 * Turns one untyped value into a navigation action on a NavHostController, with the branch fixed
 * by routeIndex when the object is built. Most indices cast the value to Number and navigate to an
 * id route built by ComposeUtils.routeWithId. A few first store a list or object in a
 * SavedStateHandle and then navigate. Index 11 instead writes the selected contacts to the
 * previous entry and pops back. Because the class is itself an (Any) -> Unit, an instance can be
 * handed to UI code as a plain callback.
 */
package app.navigation2

import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.model.DailyReport

import app.moments.friends.PublishMedia
import app.moments.MomentPublishMedia
import app.group.ui.ContactSelection
import app.call.ui.ComposeUtils
import androidx.navigation.NavHostController

/**
 * routeIndex never changes after construction, so every call on one instance takes the same branch
 * of the when below.
 */
class NavigationRouter(
    private val navigator: NavHostController,
    private val routeIndex: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        val nav: NavHostController = navigator
        when (routeIndex) {
            // A value of the wrong type throws ClassCastException. Any Number is accepted, so an
            // Int 42 becomes 42L before the route is built.
            0 -> nav.navigate(ComposeUtils.routeWithId(prefix = "chat/", id = (value as Number).toLong()))
            1 -> nav.navigate(ComposeUtils.routeWithId(prefix = "moment_detail/", id = (value as Number).toLong()))
            2 -> nav.navigate(ComposeUtils.routeWithId(prefix = "creation_report/", id = (value as Number).toLong()))
            3 -> {
                // Uris and type names are built from the same list in the same order, so position
                // i in one key matches position i in the other. If there is no current entry, nothing is
                // stored but the route call still runs.
                val items = value as List<*>
                // These keys are written on the entry being left, before navigate runs, so they
                // sit on the launching screen's handle and not on the publish destination.
                val backStackEntry = nav.currentBackStackEntry
                backStackEntry
                    ?.savedStateHandle
                    ?.set(
                        "moment_publish_media_uris",
                        ArrayList(items.map { (it as MomentPublishMedia).uri.toString() })
                    )
                val backStackEntrySecond = nav.currentBackStackEntry
                backStackEntrySecond
                    ?.savedStateHandle
                    ?.set(
                        "moment_publish_media_types",
                        ArrayList(items.map { (it as MomentPublishMedia).type.name })
                    )
                nav.navigate("moments/publish")
            }

            4 -> {
                // SavedStateHandle.set throws IllegalArgumentException if the Almanac cannot be
                // stored in a Bundle, and in that case the navigate call is never reached.
                val almanac = value as Almanac
                val backStackEntry = nav.currentBackStackEntry
                backStackEntry?.savedStateHandle?.set("almanac_detail_data", almanac)
                nav.navigate("almanac/detail")
            }

            5 -> nav.navigate(ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()))
            // Uses the same route as index 5. The only difference is the
            // NavActionLambda.NavigateNinth argument passed to navigate.
            6 -> nav.navigate(
                ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()),
                NavActionLambda.NavigateNinth
            )

            7 -> {
                // The id is read from the report itself instead of coming from a Number cast. Any
                // other value type throws here.
                val report = value as DailyReport
                nav.navigate(
                    ComposeUtils.routeWithId(prefix = "workbench/daily/detail/", id = report.id),
                    NavActionLambda.NavigateEleventh
                )
            }

            8 -> nav.navigate(ComposeUtils.routeWithId(prefix = "moment_detail/", id = (value as Number).toLong()))
            // Stores the same two keys as index 3, in the same list order, and goes to the same
            // route.
            9 -> {
                val mediaItems = value as List<*>
                val entry = nav.currentBackStackEntry
                entry?.savedStateHandle?.set(
                    "moment_publish_media_uris",
                    ArrayList(mediaItems.map { selection -> (selection as MomentPublishMedia).uri.toString() })
                )
                val entrySecond = nav.currentBackStackEntry
                entrySecond?.savedStateHandle?.set(
                    "moment_publish_media_types",
                    ArrayList(mediaItems.map { item -> (item as MomentPublishMedia).type.name })
                )
                nav.navigate("moments/publish")
            }

            10 -> nav.navigate(ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()))
            11 -> {
                // Each item is cast to ContactSelection inside map. One wrong element throws
                // before either key is written, and the pop never happens.
                val contacts = value as List<*>
                // Ids are stored as a LongArray and names as an ArrayList, both in contacts order.
                // An empty list stores two empty values. The pop runs even without a previous entry.
                val entry = nav.previousBackStackEntry
                entry?.savedStateHandle?.apply {
                    set("meeting_participant_ids", contacts.map { item -> (item as ContactSelection).userId }.toLongArray())
                    set("meeting_participant_names", ArrayList(contacts.map { item -> (item as ContactSelection).displayName }))
                }
                nav.popBackStack()
            }

            12 -> nav.navigate(ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()))
            13 -> nav.navigate(ComposeUtils.routeWithId(prefix = "creation_report/", id = (value as Number).toLong()))
            14 -> nav.navigate(ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()))
            15 -> nav.navigate(ComposeUtils.routeWithId(prefix = "group_join_requests/", id = (value as Number).toLong()))
            16 -> nav.navigate(ComposeUtils.routeWithId(prefix = "conversation_report/", id = (value as Number).toLong()))
            17 -> nav.navigate(ComposeUtils.routeWithId(prefix = "group_management/", id = (value as Number).toLong()))
            18 -> nav.navigate(ComposeUtils.routeWithId(prefix = "group_members/", id = (value as Number).toLong()))
            19 -> nav.navigate(ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()))
            20 -> nav.navigate(ComposeUtils.routeWithId(prefix = "group_files/", id = (value as Number).toLong()))
            21 -> nav.navigate(ComposeUtils.routeWithId(prefix = "group_join_requests/", id = (value as Number).toLong()))
            22 -> nav.navigate(ComposeUtils.routeWithId(prefix = "invite_members/", id = (value as Number).toLong()))
            23 -> nav.navigate(ComposeUtils.routeWithId(prefix = "chat_history/", id = (value as Number).toLong()))
            24 -> nav.navigate(ComposeUtils.routeWithId(prefix = "moment_detail/", id = (value as Number).toLong()))
            // The route is built by plain concatenation with toInt instead of routeWithId. A
            // fractional value is truncated, so 3.9 gives "teenager_password/3".
            25 -> nav.navigate("teenager_password/" + (value as Number).toInt())
            26 -> nav.navigate(ComposeUtils.routeWithId(prefix = "friend_moment_detail/", id = (value as Number).toLong()))
            // Works like index 3 but casts items to PublishMedia and goes to
            // friend_moments/publish. It still writes the moment_publish_media keys.
            27 -> {
                val mediaItems = value as List<*>
                val entry = nav.currentBackStackEntry
                entry?.savedStateHandle?.set(
                    "moment_publish_media_uris",
                    ArrayList(mediaItems.map { media -> (media as PublishMedia).uri.toString() })
                )
                val entrySecond = nav.currentBackStackEntry
                entrySecond?.savedStateHandle?.set(
                    "moment_publish_media_types",
                    ArrayList(mediaItems.map { item -> (item as PublishMedia).type.name })
                )
                nav.navigate("friend_moments/publish")
            }

            // Any routeIndex outside 0 to 28, negatives included, falls to the else branch and
            // opens friend_moment_detail with the value as its id.
            28 -> nav.navigate(ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()))
            else -> nav.navigate(ComposeUtils.routeWithId(prefix = "friend_moment_detail/", id = (value as Number).toLong()))
        }
    }
}
