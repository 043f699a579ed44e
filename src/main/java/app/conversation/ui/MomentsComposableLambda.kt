/*
 * Stores the arguments of one of three composables, SettingsItem, MeetingTopBar or
 * momentDetailScreen, and replays that call when invoked as a (Composer, Int) function. Each
 * constructor fixes kind and spreads its arguments over shared untyped fields; invoke selects the
 * composable by kind and casts the fields back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.conversation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import kotlin.jvm.internal.Lambda
import moments.MeetingTopBar
import moments.momentDetailScreen

class MomentsComposableLambda : Lambda<Unit>, (Composer, Int) -> Unit {
    /**
     * 0 for SettingsItem, 1 for MeetingTopBar, 2 for momentDetailScreen; invoke treats any value
     * other than 0 and 1 as the detail screen.
     */
    private val kind: Int
    /**
     * The single Long argument: moment id for kind 2, icon tint for kind 0, background color for
     * kind 1.
     */
    private val numberArg: Long
    private val action: () -> Unit
    /**
     * The three Any? slots hold different types per kind, so a constructor's assignments and the
     * casts in invoke must change together; for example kind 1 puts the title in secondArg and the
     * modifier in firstArg, and invoke reads them back that way.
     */
    private val firstArg: Any?
    private val secondArg: Any?
    private val thirdArg: Any?
    private val changedFlags: Int
    private val changedFlags2: Int

    constructor(
        momentId: Long,
        onBack: () -> Unit,
        onViewProfile: (String) -> Unit,
        onMessage: (String) -> Unit,
        viewModel: MomentsViewModel,
        changedFlags: Int,
        changedFlags2: Int
    ) : super(2) {
        kind = 2
        numberArg = momentId
        action = onBack
        firstArg = onViewProfile
        secondArg = onMessage
        thirdArg = viewModel
        this.changedFlags = changedFlags
        this.changedFlags2 = changedFlags2
    }

    constructor(
        icon: ImageVector,
        title: String,
        subtitle: String,
        iconTint: Long,
        onClick: () -> Unit,
        changedFlags: Int,
        changedFlags2: Int
    ) : super(2) {
        kind = 0
        firstArg = icon
        secondArg = title
        thirdArg = subtitle
        numberArg = iconTint
        action = onClick
        this.changedFlags = changedFlags
        this.changedFlags2 = changedFlags2
    }

    constructor(
        title: String,
        onBack: () -> Unit,
        modifier: Modifier,
        backgroundColor: Long,
        actions: (RowScope, Composer, Int) -> Unit,
        changedFlags: Int,
        changedFlags2: Int
    ) : super(2) {
        kind = 1
        secondArg = title
        action = onBack
        firstArg = modifier
        numberArg = backgroundColor
        thirdArg = actions
        this.changedFlags = changedFlags
        this.changedFlags2 = changedFlags2
    }

    /**
     * Ignores the incoming changed value, forcing bit 0 of the stored changedFlags before
     * updateChangedFlags and passing changedFlags2 unchanged.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> SettingsItem(
                firstArg as ImageVector,
                secondArg as String,
                thirdArg as String,
                numberArg,
                action,
                composer,
                updateChangedFlags(changedFlags or 1),
                changedFlags2
            )
            1 -> MeetingTopBar(
                secondArg as String,
                action,
                firstArg as Modifier,
                numberArg,
                thirdArg as (RowScope, Composer, Int) -> Unit,
                composer,
                updateChangedFlags(changedFlags or 1),
                changedFlags2
            )
            else -> momentDetailScreen(
                numberArg,
                action,
                firstArg as (String) -> Unit,
                secondArg as (String) -> Unit,
                thirdArg as MomentsViewModel,
                composer,
                updateChangedFlags(changedFlags or 1),
                changedFlags2
            )
        }
    }
}
