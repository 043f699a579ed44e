/*
 * Recomposes one of twenty-two branches on demand. invoke switches on caseIndex, casts the three
 * captured arguments back to that branch's parameter types, and calls the composable with the
 * current composer and the captured changedFlags with bit 0 set and passed through
 * updateChangedFlags. Only case 16 expands its body in place. It opens its own restart group,
 * works out the dirty bits, draws an AlertDialog and, when the group can be recomposed, registers
 * a fresh ComposeLambda2 with case 16 as the group's update scope, so later recompositions of the
 * dialog come back through this same branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.navigation

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import app.almanac.AlmanacViews
import app.chat.ui.EmojiCategory
import app.chat.ui.EmojiPickerViews
import app.chat.ui.ValueChecks
import app.conversation.ui.ConversationItems
import app.conversation.ui.GroupAvatars
import app.conversation.ui.MessageSearchGroup
import app.group.ui.ClickAction
import app.group.ui.JoinRequest
import app.group.ui.JoinRequestViews
import app.moments.MomentEditors
import app.moments.MomentsComponents
import app.moments.WorkBenchScreens
import app.moments.friends.MentionPickers
import app.profile.ui.AboutDialogParts
import app.profile.ui.AboutUpdateButtonContent
import app.profile.ui.AboutUpdateDialogContent
import app.profile.ui.ProfileFields
import app.profile.ui.ProfileHeader
import app.support.EntryOwnersProvider
import androidx.navigation.NavBackStackEntry
import chat.components.ContactDialogs
import chat.components.FileStatusContent
import chat.components.SearchResultComponents
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import java.io.File
import java.time.LocalDate
import kotlin.jvm.internal.Lambda
import systemmessage.ui.SystemMessageUiState
import systemmessage.ui.SystemMessageViews

/**
 * Restart lambda shared by several composables; [caseIndex] selects which one is recomposed
 * with the three captured arguments.
 */
class ComposeLambda2(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val changedFlags: Int,
    private val caseIndex: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Runs when the restart scope holding this lambda is invalidated. The changed argument it
     * receives is never read; every branch uses the captured changedFlags instead, so a restart
     * reuses the flags of the call that built this lambda.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Any caseIndex outside 0 to 20, negative values included, falls to the last branch and
        // shows SystemMessageList. Each cast accepts null, but a non-null argument of another type
        // throws ClassCastException before the composable runs.
        when (caseIndex) {
            // thirdArg must be a function of (Composer, Int), and it is forwarded unchanged.
            0 -> EntryOwnersProvider.ProvideOwners(firstArg as NavBackStackEntry?, secondArg as SaveableStateHolder?,
                thirdArg as Function2<Composer, Int, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            1 -> EmojiPickerViews.EmojiCategoryPanel(firstArg as EmojiCategory?, secondArg as List<*>?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            2 -> ContactDialogs.ContactSelectDialog(firstArg as List<*>?, secondArg as Function1<Any?, Unit>?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            3 -> FileStatusContent.FileContent(firstArg as File?, secondArg as String?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            4 -> FileStatusContent.NotDownloadedContent(firstArg as String?, secondArg as String?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            // The size must be captured as a boxed Long. A captured Int would fail this cast.
            5 -> FileStatusContent.FileSizeContent(firstArg as String?, secondArg as Long?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            6 -> SearchResultComponents.MessageSearchResult(firstArg as Message?, secondArg as String?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            7 -> ConversationItems.ArchivedConversationItem(firstArg as Conversation?, secondArg as Function0<Unit>?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            8 -> ConversationItems.MessageSearchGroupItem(firstArg as MessageSearchGroup?, secondArg as String?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            // Unlike the neighbouring branches, the third captured value here is a Modifier, not a
            // callback.
            9 -> GroupAvatars.GroupAvatarImage(firstArg as String?, secondArg as String?,
                thirdArg as Modifier?, composer, updateChangedFlags(changedFlags or 1))
            10 -> JoinRequestViews.JoinRequestItem(firstArg as JoinRequest?, secondArg as Function1<Any?, Unit>?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            11 -> MomentsComponents.MomentItem(firstArg as Moment?, secondArg as Function0<Unit>?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            12 -> MomentEditors.TextInputRow(firstArg as String?, secondArg as String?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            13 -> WorkBenchScreens.OrganizationScreen(firstArg as Function0<Unit>?, secondArg as Function1<Any?, Unit>?,
                thirdArg as WorkBenchViewModel?, composer, updateChangedFlags(changedFlags or 1))
            14 -> MentionPickers.MomentMentionPickerPanel(firstArg as List<*>?, secondArg as String?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            15 -> AlmanacViews.AlmanacContent(firstArg as LocalDate?, secondArg as Function0<Unit>?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            16 -> {
                // Update dialog of the about screen, expanded in place of its own restart group.
                ValueChecks.check(firstArg)
                // firstArg is only handed to ValueChecks.check. From here on, the first parameter
                // is treated as null, both in the changed test and in the lambda rebuilt at the
                // end.
                val onDismiss = secondArg as Function0<Unit>?
                val onUpdate = thirdArg as Function0<Unit>?
                val flags = updateChangedFlags(changedFlags or 1)
                // This restart group must be closed by endRestartGroup below on both the skip path
                // and the draw path. Otherwise the composer's group nesting no longer matches.
                val dialogComposer = composer.startRestartGroup(1512873911)
                var dirty: Int
                // Each parameter owns three bits of the flags: the first parameter uses bits 1 to
                // 3, onDismiss bits 4 to 6, and onUpdate bits 7 to 9. A zero field means the
                // caller left it undecided, so the composer is asked, and "different" (4, 32, 256)
                // or "same" (2, 16, 128) is recorded. Example: with flags 1 and changed(null)
                // false, dirty becomes 2 or 1 = 3.
                if ((flags and 6) == 0) {
                    dirty = (if (dialogComposer.changed(null)) 4 else 2) or flags
                } else {
                    dirty = flags
                }
                // Callbacks are compared as instances, so a new lambda object counts as changed
                // even if it behaves the same.
                if ((flags and 0x30) == 0) {
                    dirty = dirty or (if (dialogComposer.changedInstance(onDismiss)) 32 else 16)
                }
                if ((flags and 0x180) == 0) {
                    dirty = dirty or (if (dialogComposer.changedInstance(onUpdate)) 256 else 128)
                }
                // The mask 0x93 (147) keeps bit 0 and the low bit of each field. It equals 146
                // only when all three fields read "same" and bit 0 is clear, and even then the
                // group is skipped only if the composer reports skipping. Example: fields 2, 16
                // and 128 with bit 0 set give 147, so the dialog is drawn.
                if ((dirty and 0x93) == 146 && dialogComposer.skipping) {
                    dialogComposer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(1512873911, dirty, -1,
                            "com.garvira.zone.app.presentation.profile.AboutUpdateDialog (AboutUsScreen.kt:294)")
                    }
                    val white = Color.White
                    dialogComposer.startReplaceableGroup(-1012083103)
                    // The stored dismiss handler is rebuilt only when the first field reads
                    // "different" (4) or the onDismiss field reads "different" (32). onUpdate's
                    // bits are left out because the handler is built from null and onDismiss
                    // alone.
                    val invalid = ((dirty and 0xe) == 4) or ((dirty and 0x70) == 32)
                    var remembered = dialogComposer.rememberedValue()
                    // Composer.Empty means nothing has been stored in this slot yet, as on the
                    // first composition.
                    if (invalid || remembered === Composer.Empty) {
                        remembered = ClickAction(11, null, onDismiss)
                        dialogComposer.updateRememberedValue(remembered)
                    }
                    val onDismissRequest = remembered as Function0<Unit>
                    dialogComposer.endReplaceableGroup()
                    // In material3's parameter order, the confirm and dismiss slots get button
                    // content built from onUpdate and onDismiss, the title comes from
                    // AboutDialogParts.title, the text from AboutUpdateDialogContent, and the
                    // container colour is white. The fixed composableLambda keys keep each slot's
                    // group identity across recompositions.
                    AlertDialog(onDismissRequest,
                        composableLambda(dialogComposer, 1342524015, true,
                            AboutUpdateButtonContent(onUpdate)), null,
                        composableLambda(dialogComposer, 19345069, true,
                            AboutUpdateButtonContent(onDismiss, 0)), null, AboutDialogParts.title as Function2<Composer, Int, Unit>,
                        composableLambda(dialogComposer, -1965423350, true,
                            AboutUpdateDialogContent(2)), null, white, Color(0UL), Color(0UL), Color(0UL), Dp(0.0f), null,
                        dialogComposer, 102435888, 0, 16020)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                // endRestartGroup returns null when nothing read inside the group can invalidate
                // it. In that case no restart lambda is registered.
                val scope = dialogComposer.endRestartGroup()
                if (scope != null) {
                    // The replacement carries null as the first argument, the same two callbacks
                    // and the already updated flags. On invalidation, case 16 runs again and
                    // applies updateChangedFlags once more.
                    scope.updateScope(ComposeLambda2(null, onDismiss, onUpdate, flags, 16))
                }
            }
            17 -> ProfileFields.InfoEntry(firstArg as String?, secondArg as String?,
                thirdArg as String?, composer, updateChangedFlags(changedFlags or 1))
            18 -> ProfileFields.GenderBottomSheet(firstArg as Gender?, secondArg as Function0<Unit>?,
                thirdArg as Function1<Any?, Unit>?, composer, updateChangedFlags(changedFlags or 1))
            19 -> ProfileHeader.AvatarImage(firstArg as String?, secondArg as Painter?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            20 -> ProfileHeader.ProfileTopSection(firstArg as User?, secondArg as String?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
            else -> SystemMessageViews.SystemMessageList(firstArg as SystemMessageUiState?, secondArg as Function1<Any?, Unit>?,
                thirdArg as Function0<Unit>?, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
