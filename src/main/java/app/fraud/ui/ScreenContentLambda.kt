/*
 * Wraps either a top bar or a group members screen behind one composable invoke, keeping the
 * arguments in shared untyped fields and a kind tag.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.group.ui.GroupMembersScreen
import com.garvira.zone.app.presentation.group.GroupViewModel

/**
 * The primary constructor is private, so kind is only set by the two typed constructors, which
 * keeps the casts in invoke matched to what was stored.
 */
class ScreenContentLambda private constructor(
    private val kind: Int,
    private val label: String,
    private val receiver: Any,
    private val onBack: () -> Unit,
    private val contentSlot: Function<*>,
    private val colorA: Long,
    private val colorB: Long,
    private val extra: Any,
) {
    /**
     * Kind 0: receiver holds a Modifier, contentSlot a composable RowScope slot and extra the
     * window insets.
     */
    constructor(
        label: String,
        receiver: Modifier,
        onBack: () -> Unit,
        contentSlot: @Composable RowScope.() -> Unit,
        colorA: Long,
        colorB: Long,
        extra: WindowInsets,
    ) : this(
        kind = 0,
        label = label,
        receiver = receiver,
        onBack = onBack,
        contentSlot = contentSlot,
        colorA = colorA,
        colorB = colorB,
        extra = extra,
    )

    /**
     * Kind 1: receiver and contentSlot are both string callbacks and extra is the group view
     * model; the parameter order differs from the first constructor.
     */
    constructor(
        colorA: Long,
        colorB: Long,
        onBack: () -> Unit,
        receiver: (String) -> Unit,
        contentSlot: (String) -> Unit,
        label: String,
        extra: GroupViewModel,
    ) : this(
        kind = 1,
        label = label,
        receiver = receiver,
        onBack = onBack,
        contentSlot = contentSlot,
        colorA = colorA,
        colorB = colorB,
        extra = extra,
    )

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Each branch casts the fields back to the types its constructor took, so a new kind needs
        // its own constructor; the generic lambda casts are not checked at runtime.
        when (kind) {
            0 -> TopBar(
                label,
                receiver as Modifier,
                onBack,
                contentSlot as @Composable RowScope.() -> Unit,
                colorA,
                colorB,
                extra as WindowInsets,
            )
            else -> GroupMembersScreen(
                colorA,
                colorB,
                onBack,
                receiver as (String) -> Unit,
                contentSlot as (String) -> Unit,
                label,
                extra as GroupViewModel,
            )
        }
    }
}
