package app.navigation2

import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.model.DailyReport

import app.moments.friends.PublishMedia
import app.moments.MomentPublishMedia
import app.group.ui.ContactSelection
import app.call.ui.ComposeUtils
import app.ui.callbacks.nbj_2
import app.ui.callbacks.nbt_2

/**
 * routeIndex picks the action, and the type expected in value depends on it. A mismatch throws
 * ClassCastException at the cast.
 */
class NavigationRouter(
    private val navigator: nbj_2,
    private val routeIndex: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        val nav: nbt_2 = navigator
        // Any index outside 0..28, negatives included, falls to else and opens
        // friend_moment_detail.
        when (routeIndex) {
            // Any Number is accepted, and toLong drops a fraction, so 12.9 routes to id 12.
            0 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "chat/", id = (value as Number).toLong()), null, 6)
            1 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "moment_detail/", id = (value as Number).toLong()), null, 6)
            2 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "creation_report/", id = (value as Number).toLong()), null, 6)
            3 -> {
                // Uris and type names are built from the same list in the same order, so position
                // i in one key matches position i in the other. If nwk() gives null, nothing is
                // stored but the route call still runs.
                val items = value as List<*>
                val backStackEntry = nav.nwk()
                backStackEntry
                    ?.nan()
                    ?.nbp(
                        "moment_publish_media_uris",
                        ArrayList(items.map { (it as MomentPublishMedia).uri.toString() })
                    )
                val backStackEntrySecond = nav.nwk()
                backStackEntrySecond
                    ?.nan()
                    ?.nbp(
                        "moment_publish_media_types",
                        ArrayList(items.map { (it as MomentPublishMedia).mediaType.name })
                    )
                nbt_2.nzk(nav, "moments/publish", null, 6)
            }

            4 -> {
                val almanac = value as Almanac
                val backStackEntry = nav.nwk()
                backStackEntry?.nan()?.nbp("almanac_detail_data", almanac)
                nbt_2.nzk(nav, "almanac/detail", null, 6)
            }

            5 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()), null, 6)
            6 -> nav.nmj(
                ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()),
                NavActionLambda.NavigateNinth
            )

            7 -> {
                // Only report.id reaches the route, and no other report field is passed.
                val report = value as DailyReport
                nav.nmj(
                    ComposeUtils.routeWithId(prefix = "workbench/daily/detail/", id = report.id),
                    NavActionLambda.NavigateEleventh
                )
            }

            8 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "moment_detail/", id = (value as Number).toLong()), null, 6)
            9 -> {
                val mediaItems = value as List<*>
                val entry = nav.nwk()
                entry?.nan()?.nbp(
                    "moment_publish_media_uris",
                    ArrayList(mediaItems.map { selection -> (selection as MomentPublishMedia).uri.toString() })
                )
                val entrySecond = nav.nwk()
                entrySecond?.nan()?.nbp(
                    "moment_publish_media_types",
                    ArrayList(mediaItems.map { item -> (item as MomentPublishMedia).mediaType.name })
                )
                nbt_2.nzk(nav, "moments/publish", null, 6)
            }

            10 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()), null, 6)
            11 -> {
                val contacts = value as List<*>
                // Ids are stored as a LongArray and names as an ArrayList, both in contacts order.
                // An empty list stores two empty values. nie() runs even if ncv() gives null.
                val entry = nav.ncv()
                entry?.nan()?.apply {
                    nbp("meeting_participant_ids", contacts.map { item -> (item as ContactSelection).userId }.toLongArray())
                    nbp("meeting_participant_names", ArrayList(contacts.map { item -> (item as ContactSelection).displayName }))
                }
                nav.nie()
            }

            12 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()), null, 6)
            13 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "creation_report/", id = (value as Number).toLong()), null, 6)
            14 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()), null, 6)
            15 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "group_join_requests/", id = (value as Number).toLong()), null, 6)
            16 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "conversation_report/", id = (value as Number).toLong()), null, 6)
            17 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "group_management/", id = (value as Number).toLong()), null, 6)
            18 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "group_members/", id = (value as Number).toLong()), null, 6)
            19 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()), null, 6)
            20 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "group_files/", id = (value as Number).toLong()), null, 6)
            21 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "group_join_requests/", id = (value as Number).toLong()), null, 6)
            22 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "invite_members/", id = (value as Number).toLong()), null, 6)
            23 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "chat_history/", id = (value as Number).toLong()), null, 6)
            24 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "moment_detail/", id = (value as Number).toLong()), null, 6)
            // Unlike other id routes, this uses toInt and plain concatenation, so 7.5 becomes
            // "teenager_password/7".
            25 -> nbt_2.nzk(nav, "teenager_password/" + (value as Number).toInt(), null, 6)
            26 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "friend_moment_detail/", id = (value as Number).toLong()), null, 6)
            27 -> {
                // These are the same keys as branches 3 and 9, but items must be PublishMedia and
                // the type name comes from its type field.
                val mediaItems = value as List<*>
                val entry = nav.nwk()
                entry?.nan()?.nbp(
                    "moment_publish_media_uris",
                    ArrayList(mediaItems.map { media -> (media as PublishMedia).uri.toString() })
                )
                val entrySecond = nav.nwk()
                entrySecond?.nan()?.nbp(
                    "moment_publish_media_types",
                    ArrayList(mediaItems.map { item -> (item as PublishMedia).type.name })
                )
                nbt_2.nzk(nav, "friend_moments/publish", null, 6)
            }

            28 -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "user_profile/", id = (value as Number).toLong()), null, 6)
            else -> nbt_2.nzk(nav, ComposeUtils.routeWithId(prefix = "friend_moment_detail/", id = (value as Number).toLong()), null, 6)
        }
    }
}
