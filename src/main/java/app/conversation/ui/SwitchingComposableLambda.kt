/*
 * Replays one of three switch composables with the stored checked value and change callback when
 * invoked as a (Composer, Int) function; kind 0 picks chatSettingsSwitch, 1 anonymousMomentOption,
 * and any other value realtimeMessageSwitchItem.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.conversation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import friends.anonymousMomentOption
import kotlin.jvm.internal.Lambda
import profile.realtimeMessageSwitchItem

class SwitchingComposableLambda2(
    private val checked: Boolean,
    private val onCheckedChange: (Boolean) -> Unit,
    private val changedFlags: Int,
    private val kind: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * The incoming changed value is not used; each branch passes the stored changedFlags with bit
     * 0 set, through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> chatSettingsSwitch(
                checked,
                onCheckedChange,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
            1 -> anonymousMomentOption(
                checked,
                onCheckedChange,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
            else -> realtimeMessageSwitchItem(
                checked,
                onCheckedChange,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
        }
    }
}
