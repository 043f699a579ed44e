/*
 * Packs the arguments of one of several screen composables into one object and calls that
 * composable when invoked. Each secondary constructor fills the shared slots in its own order. The
 * kind number then decides how invoke casts and passes those slots, so a slot of the wrong type
 * fails at runtime with a cast exception.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.ViewModel
import com.garvira.zone.app.conversation.ui.ConversationSettingsScreenKt
import com.garvira.zone.app.domain.model.SenderInfo
import favorites.FavoritesScreenKt
import com.garvira.zone.app.moments.SimpleCreationScreenKt
import app.moments.friends.FriendsScreenKt
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel
import app.profile.ui.NotificationSettingsScreenKt
import app.profile.ui.RealNameAuthScreenKt
import app.profile.ui.UserProfileScreenKt

/**
 * kind picks the target composable. firstArg, secondArg and callback are untyped slots whose
 * meaning depends on kind, and enabled is passed on as the Boolean flag.
 */
class ComposeDispatchLambda(
    private val kind: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val callback: Any?,
    private val enabled: Boolean
) {
    constructor(info: SenderInfo, function: () -> Unit, z: Boolean, modifier: Modifier) : this(0, info, modifier, function, z)
    /**
     * Here and in the last constructor, the kind comes from the int argument, so the caller must
     * pass the number that matches the arguments. For example, 6 needs a view model castable to
     * RealNameAuthViewModel, and 2 needs a FavoritesViewModel.
     */
    constructor(function: () -> Unit, z: Boolean, any: Any?, viewModel: ViewModel?, int: Int) : this(int, any, viewModel, function, z)
    constructor(painter: Painter, str: String, function: () -> Unit, z: Boolean) : this(7, painter, str, function, z)
    constructor(z: Boolean, function: () -> Unit, function1: () -> Unit, modifier: Modifier) : this(4, function1, modifier, function, z)
    constructor(str: String, z: Boolean, function: (Boolean) -> Unit, str2: String) : this(5, str, str2, function, z)
    constructor(z: Boolean, any: Any?, function: () -> Unit, any2: Any?, int: Int) : this(int, any, any2, function, z)

    @Composable
    operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> MessageItemKt.messageAvatar(firstArg as SenderInfo, callback as () -> Unit, enabled, secondArg as Modifier)
            1 -> ConversationSettingsScreenKt.reportReasonScreen(enabled, firstArg as String, callback as () -> Unit, secondArg as @Composable () -> Unit)
            2 -> FavoritesScreenKt.FavoritesScreen(callback as () -> Unit, enabled, firstArg as (Any?) -> Unit, secondArg as FavoritesViewModel)
            3 -> SimpleCreationScreenKt.moreDeleteMenu(enabled, firstArg as (Any?) -> Unit, callback as () -> Unit, secondArg as Modifier)
            4 -> FriendsScreenKt.MomentActionPanel(enabled, callback as () -> Unit, firstArg as () -> Unit, secondArg as Modifier)
            5 -> NotificationSettingsScreenKt.notifSwitch(firstArg as String, enabled, callback as (Boolean) -> Unit, secondArg as String)
            6 -> RealNameAuthScreenKt.RealNameAuthScreen(callback as () -> Unit, enabled, firstArg as () -> Unit, secondArg as RealNameAuthViewModel)
            else -> UserProfileScreenKt.ActionEntry(firstArg as Painter, secondArg as String, callback as () -> Unit, enabled)
        }
    }
}
