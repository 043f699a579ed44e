/*
 * Picks which destructive group button to show from the caller's ownership flag and the tenant
 * settings. Each button's handler wraps its matching dialog flag with its own code: 27 for
 * dissolve and 28 for leave.
 */
package app.group.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import app.conversation.ui.FlagSetter

import com.garvira.zone.app.data.remote.TenantSettingsHolder

/** 群主解散 / 非群主退出。 */
class GroupActionsItem(
    private val isOwner: Boolean,
    private val settingsState: State<TenantSettingsHolder.Settings>,
    private val showDissolveDialog: MutableState<Boolean>,
    private val showLeaveDialog: MutableState<Boolean>,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading settingsState.value here makes this item recompose when the settings change.
        if (isOwner && settingsState.value.allowGroupDissolve) {
            DangerButton("解散群组", remember { FlagSetter(showDissolveDialog as MutableState<Boolean?>, 27) })
        }
        // An owner whose allowGroupDissolve is false sees neither button.
        if (!isOwner) {
            DangerButton("退出群组", remember { FlagSetter(showLeaveDialog as MutableState<Boolean?>, 28) })
        }
    }
}
