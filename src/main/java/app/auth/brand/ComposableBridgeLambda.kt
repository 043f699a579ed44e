/*
 * Packs the arguments for one of nine composable screens into one no-argument composable object
 * that replays the call later. Each public constructor fixes or takes a screen id and spreads its
 * parameters over five untyped slots, often out of order. invoke then reads the slots back with
 * casts, in the order the target composable expects. A constructor's slot order and its branch in
 * invoke must change together, and the screen id must match the payload, or the casts fail when
 * invoked.
 */
package app.auth.brand

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.graphics.painter.Painter

import almanac.AlmanacMonth
import app.auth.AuthUiState
import call.AudioCallLayout
import app.call.ui.CallUiState
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.call.CallViewModel
import app.conversation.ui.Action
import conversation.GroupMemberGridCell
import conversation.conversationActionDialog
import friends.MomentHeader
import app.moments.friends.MyMomentDateLabel
import friends.myMomentAlbumItem
import group.LetterMemberSelectionContent
import moments.datePickerSheet

import java.time.LocalDate
import java.time.YearMonth

/** Re-invokes one of several composables with the captured arguments; [screenId] selects which one. */
class ComposableBridgeLambda private constructor(
    private val screenId: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val fourthArg: Any?,
    private val fifthArg: Any?,
    private val changedFlags: Int
) : @androidx.compose.runtime.Composable () -> Unit {

    /**
     * Date picker payload for screen 5: the slots hold the arguments in parameter order, and
     * invoke reads them back unchanged.
     */
    constructor(
        scope: BoxScope,
        initialDate: LocalDate,
        maxDate: LocalDate,
        onDateSelected: (LocalDate) -> Unit,
        onDismiss: () -> Unit,
        changedFlags: Int
    ) : this(5, scope, initialDate, maxDate, onDateSelected, onDismiss, changedFlags)

    /**
     * Album item for screen 7 stores third=onImageClick, fourth=onDelete and fifth=onClick; invoke
     * passes fifth, third, fourth, which restores the parameter order.
     */
    constructor(
        moment: Moment,
        dateLabel: MyMomentDateLabel,
        onClick: () -> Unit,
        onImageClick: (Moment, Int) -> Unit,
        onDelete: (Moment) -> Unit,
        changedFlags: Int
    ) : this(7, moment, dateLabel, onImageClick, onDelete, onClick, changedFlags)

    /**
     * Shared by screens 0, 1 and 6: action goes to slot five, firstCallback to four and
     * secondCallback to three, so each callee receives primary, secondary, action, firstCallback,
     * secondCallback.
     */
    constructor(
        primary: Any?,
        secondary: Any?,
        action: () -> Unit,
        firstCallback: Function<*>,
        secondCallback: Function<*>,
        changedFlags: Int,
        screenId: Int
    ) : this(screenId, primary, secondary, secondCallback, firstCallback, action, changedFlags)

    /**
     * Used by screen 2 and the fallback month view: slots hold subject, secondAction,
     * fourthAction, thirdAction, firstAction, and both branches read first, fifth, second, fourth,
     * third, giving subject then actions one to four.
     */
    constructor(
        subject: Any?,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        fourthAction: () -> Unit,
        changedFlags: Int,
        screenId: Int
    ) : this(screenId, subject, secondAction, fourthAction, thirdAction, firstAction, changedFlags)

    /**
     * Screen 4: invoke reads slots four, five and three, which yields onQueryChange,
     * onMemberClick, onLetterClick in the order declared here.
     */
    constructor(
        members: List<User>,
        query: String,
        onQueryChange: (String) -> Unit,
        onMemberClick: (String) -> Unit,
        onLetterClick: (Char) -> Unit,
        changedFlags: Int
    ) : this(4, members, query, onLetterClick, onQueryChange, onMemberClick, changedFlags)

    /**
     * Screen 3: slots two to five hold onLongClick, onRemove, onClick, onAdd; invoke reorders them
     * to onClick, onLongClick, onAdd, onRemove.
     */
    constructor(
        action: Action,
        onClick: (Action) -> Unit,
        onLongClick: (Action) -> Unit,
        onAdd: () -> Unit,
        onRemove: () -> Unit,
        changedFlags: Int
    ) : this(3, action, onLongClick, onRemove, onClick, onAdd, changedFlags)

    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Casts to function types check only the function's arity at runtime because parameter
        // types are erased, so a lambda with the wrong parameter types gets past this point and
        // fails only when it is called.
        @Suppress("UNCHECKED_CAST")
        when (screenId) {
            0 -> BrandForgotPasswordContent(firstArg as AuthUiState, secondArg as SnackbarHostState, fifthArg as () -> Unit, fourthArg as (String) -> Unit, thirdArg as (String, String, String, String) -> Unit)
            1 -> AudioCallLayout(firstArg as CallUiState, secondArg as CallViewModel, fifthArg as () -> Unit, fourthArg as () -> Unit, thirdArg as () -> Unit)
            2 -> conversationActionDialog(firstArg as Conversation, fifthArg as () -> Unit, secondArg as () -> Unit, fourthArg as () -> Unit, thirdArg as () -> Unit)
            3 -> GroupMemberGridCell(firstArg as Action, fourthArg as (Action) -> Unit, secondArg as (Action) -> Unit, fifthArg as () -> Unit, thirdArg as () -> Unit)
            4 -> LetterMemberSelectionContent(firstArg as List<User>, secondArg as String, fourthArg as (String) -> Unit, fifthArg as (String) -> Unit, thirdArg as (Char) -> Unit)
            5 -> datePickerSheet(firstArg as BoxScope, secondArg as LocalDate, thirdArg as LocalDate, fourthArg as (LocalDate) -> Unit, fifthArg as () -> Unit)
            6 -> MomentHeader(firstArg as Painter, secondArg as User?, fifthArg as (() -> Unit), fourthArg as (() -> Unit), thirdArg as (() -> Unit))
            7 -> myMomentAlbumItem(firstArg as Moment, secondArg as MyMomentDateLabel, fifthArg as () -> Unit, thirdArg as (Moment, Int) -> Unit, fourthArg as (Moment) -> Unit)
            else -> {
                // Catch-all branch: any screen id not matched above, negative ones included, is
                // treated as a YearMonth payload.
                AlmanacMonth(firstArg as YearMonth, fifthArg as () -> Unit, secondArg as () -> Unit, fourthArg as () -> Unit, thirdArg as () -> Unit)
            }
        }
    }
}
