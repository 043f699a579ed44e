/*
 * Stores a composable call's two arguments, its change bitmask and a kind index so the call can be
 * replayed later with a fresh Composer. On invoke, the kind selects one target composable, the two
 * stored values are cast to the parameter types that target needs, and the target is called with
 * the supplied Composer. Before every call, the lowest bit is set on the recorded mask and the
 * result is passed through updateChangedFlags. If a kind is paired with values of the wrong types,
 * the mismatch shows up only at invoke time as a cast failure. Any kind above 18 reaches the
 * profile section branch.
 */
package app.navigation

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.painter.Painter
import app.almanac.almanacDetail
import app.chat.ui.identifierMap
import app.chat.ui.laneLabel
import app.group.ui.headerRow
import app.group.ui.previousEntry
import app.group.ui.roles
import app.moments.emailController
import app.moments.label
import app.profile.ui.UserProfileState
import app.profile.ui.previewPosition
import app.profile.ui.section
import app.moments.IntroState
import app.workbench.access
import app.workbench.description
import app.workbench.nodes
import chat.components.andClass
import chat.components.builder
import chat.components.screenId
import com.google.crypto.tink.internal.nan
import com.garvira.zone.app.data.remote.dto.SearchMsgType
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.MomentComment
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import favorites.ActionModel
import favorites.topCallback
import friends.ui.appName
import friends.ui.arrayName

/**
 * Re-invokes the screen content selected by [kind] with its two captured arguments
 * and the recorded change flags.
 */
class ScreenContentLambda(
    val first: Any?,
    val second: Any?,
    val changed: Int,
    val kind: Int
) : (Composer, Int) -> Unit {
    /**
     * Only the stored fields feed the target call; the Int parameter does not enter any branch.
     */
    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            0 -> {
                // Only the List type is checked at runtime because generics are erased, so a list
                // holding non-Group elements fails later, when an element is read.
                @Suppress("UNCHECKED_CAST") val addedGroups = first as List<Group>
                @Suppress("UNCHECKED_CAST") val existingGroups = second as Collection<Group>
                // An example of the mask step: with changed 6, `changed or 1` gives 7, which is
                // then normalised by updateChangedFlags.
                nan(addedGroups, existingGroups, composer, updateChangedFlags(changed or 1))
            }
            1 -> {
                val onBack: () -> Unit = first as () -> Unit
                // Casts to function types check only the arity interface at runtime, not the
                // parameter types.
                val onConversationClick: (Any?, Any?, Any?) -> Unit = second as (Any?, Any?, Any?) -> Unit
                identifierMap(onBack, onConversationClick, composer, updateChangedFlags(changed or 1))
            }

            2 -> {
                val member: GroupMember = first as GroupMember
                // The nullable cast lets a missing avatar URL pass through as null, whereas the
                // non-null casts in other branches throw on null.
                val avatarUrl: String? = second as String?
                laneLabel(member, avatarUrl, composer, updateChangedFlags(changed or 1))
            }

            3 -> {
                // A null selected type throws here, even though the callback itself accepts null.
                val selectedType = first as SearchMsgType
                val onTypeSelected: (SearchMsgType?) -> Unit = second as (SearchMsgType?) -> Unit
                andClass(selectedType, onTypeSelected, composer, updateChangedFlags(changed or 1))
            }

            4 -> {
                val imageUrl: String = first as String
                val onResult = second as (Any?) -> Unit
                screenId(imageUrl, onResult, composer, updateChangedFlags(changed or 1))
            }

            5 -> {
                val onEmojiSelected = first as (Any?) -> Unit
                val onPickerToggle: () -> Unit = second as () -> Unit
                // This target takes the toggle callback first, so second is passed before first.
                builder(onPickerToggle, onEmojiSelected, composer, updateChangedFlags(changed or 1))
            }

            6 -> {
                val tab = first as ActionModel
                val onTabSelected: (ActionModel?) -> Unit = second as (ActionModel?) -> Unit
                topCallback(tab, onTabSelected, composer, updateChangedFlags(changed or 1))
            }

            7 -> {
                val user: User = first as User
                val avatarUrl: String? = second as String?
                appName(user, avatarUrl, composer, updateChangedFlags(changed or 1))
            }

            8 -> {
                val user: User = first as User
                val onDismiss: () -> Unit = second as () -> Unit
                arrayName(user, onDismiss, composer, updateChangedFlags(changed or 1))
            }

            9 -> {
                val group: Group = first as Group
                val onClick: () -> Unit = second as () -> Unit
                previousEntry(group, onClick, composer, updateChangedFlags(changed or 1))
            }

            10 -> {
                val member: GroupMember = first as GroupMember
                val onClick: () -> Unit = second as () -> Unit
                roles(member, onClick, composer, updateChangedFlags(changed or 1))
            }

            11 -> {
                val friend: Friend = first as Friend
                val text: String? = second as String?
                headerRow(friend, text, composer, updateChangedFlags(changed or 1))
            }

            12 -> {
                val report: DailyReport = first as DailyReport
                val onBack: () -> Unit = second as () -> Unit
                nodes(report, onBack, composer, updateChangedFlags(changed or 1))
            }

            13 -> {
                val state: IntroState = first as IntroState
                val onBack: () -> Unit = second as () -> Unit
                access(state, onBack, composer, updateChangedFlags(changed or 1))
            }

            14 -> {
                // As in kind 0, the element type User is not verified by this cast.
                @Suppress("UNCHECKED_CAST") val participants = first as List<User>
                val onClick: () -> Unit = second as () -> Unit
                description(participants, onClick, composer, updateChangedFlags(changed or 1))
            }

            15 -> {
                val comment: MomentComment = first as MomentComment
                val onLike: () -> Unit = second as () -> Unit
                emailController(comment, onLike, composer, updateChangedFlags(changed or 1))
            }

            16 -> {
                val cover = first as Painter
                val user = second as User
                // Here the Painter comes first and the user second; the two casts must match that
                // order or invoke fails.
                label(cover, user, composer, updateChangedFlags(changed or 1))
            }

            17 -> {
                val cycle: Almanac = first as Almanac
                val onBack: () -> Unit = second as () -> Unit
                // The Almanac value is passed with a back callback, the same pairing used by kinds
                // 12 and 13.
                almanacDetail(cycle, onBack, composer, updateChangedFlags(changed or 1))
            }

            18 -> {
                val uri: Uri = first as Uri
                val onRemove: () -> Unit = second as () -> Unit
                // The Uri is handed over together with a removal callback, and both casts are
                // non-null.
                previewPosition(uri, onRemove, composer, updateChangedFlags(changed or 1))
            }

            else -> {
                // Every kind not matched above ends up here, so an out-of-range kind is cast as
                // profile state and view model.
                val state = first as UserProfileState
                val viewModel = second as UserProfileViewModel
                section(state, viewModel, composer, updateChangedFlags(changed or 1))
            }
        }
    }
}
