/*
 * Adapts several composable views to a plain two-argument function, so one class can stand in as
 * the content or restart callback for each of them. The generic invoke unboxes the Composer and
 * the integer flags and passes them to the typed invoke. That invoke picks the target view from
 * variant and casts primary to the type that view expects. The changed flags are captured at
 * construction and reused on every call. A primary whose runtime type does not fit its variant
 * fails with a ClassCastException when the lambda runs, not when it is built.
 */
package app.navigation

import android.view.View
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui.MessageViews
import calendar.CalendarDay
import calendar.CalendarViews
import calendar.DayViews
import com.garvira.zone.app.data.remote.dto.response.LoginHistoryDto
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import components.ConnectionViews
import components.MemberViews
import embedded.EmbeddedViews
import groups.GroupViews
import groups.JoinRequest
import groups.JoinRequestViews
import java.time.YearMonth
import kotlin.jvm.internal.Lambda
import profile.LoginHistoryViews
import toolbar.ToolbarViews

/**
 * primary is the single argument handed to the chosen view, changed holds the flags captured when
 * the lambda was built, and variant selects the view; none of them change after construction.
 */
class ComposableContentLambda(
    @JvmField val primary: Any?,
    @JvmField val changed: Int,
    @JvmField val variant: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Entry point for callers that only know Function2; p2 may be any Number and is narrowed to
     * Int, and the result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val flags = p2 as Number
        invoke(composer, flags.toInt())
        return Unit
    }

    operator fun invoke(composer: Composer, flags: Int) {
        // Every branch sets the lowest bit of the captured flags before passing them through
        // updateChangedFlags, which Compose treats as forcing the view to run again. Variants 0 to
        // 12 each map to one view; any other value, including a negative one, falls to the login
        // history item, so variant 10 with a YearMonth draws the month header.
        when (variant) {
            0 -> com.google.crypto.tink.internal.DialogHostViews.DialogHost(
                primary as DialogNavigator,
                composer,
                updateChangedFlags(changed or 1)
            )
            1 -> MessageViews.MessageStatusIcon(primary as MessageStatus, composer, updateChangedFlags(changed or 1))
            2 -> MessageViews.MessageItem(primary as Message, composer, updateChangedFlags(changed or 1))
            3 -> ToolbarViews.ToolbarActions(primary as RowScope, composer, updateChangedFlags(changed or 1))
            4 -> EmbeddedViews.AndroidViewContent(primary as View, composer, updateChangedFlags(changed or 1))
            5 -> ConnectionViews.ConnectionStatusBar(
                primary as WSConnectionState,
                composer,
                updateChangedFlags(changed or 1)
            )
            6 -> MemberViews.MemberItem(primary as GroupMember, composer, updateChangedFlags(changed or 1))
            7 -> GroupViews.GroupHeader(primary as Group, composer, updateChangedFlags(changed or 1))
            8 -> JoinRequestViews.JoinRequestItem(primary as JoinRequest, composer, updateChangedFlags(changed or 1))
            9 -> CalendarViews.CalendarOverlay(primary as BoxScope, composer, updateChangedFlags(changed or 1))
            10 -> CalendarViews.MonthHeader(primary as YearMonth, composer, updateChangedFlags(changed or 1))
            11 -> DayViews.DayCell(primary as CalendarDay, composer, updateChangedFlags(changed or 1))
            // The type arguments are star-projected, so only the arity of primary is checked here,
            // not its parameter types.
            12 -> DayViews.DayContent(primary as Function3<*, *, *, *>, composer, updateChangedFlags(changed or 1))
            else -> LoginHistoryViews.LoginHistoryItem(
                primary as LoginHistoryDto,
                composer,
                updateChangedFlags(changed or 1)
            )
        }
    }
}
