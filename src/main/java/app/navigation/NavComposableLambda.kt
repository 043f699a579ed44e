/*
 * Holds the arguments of a composable call so that the call can be run again when Compose invokes
 * this object with a Composer. Kinds 0, 1 and 2 all pass the eight captured values to
 * conversationFilter. Any other kind passes them to settingsScreen. In every kind, changedFlags
 * gets bit 0 set before updateChangedFlags, and extraFlags is passed through unchanged.
 */
package app.navigation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.profile.ui.settingsScreen
import app.ui.callbacks.ImagingOptions
import androidx.navigation.NavController
import com.garvira.zone.app.presentation.profile.SettingsViewModel

// Recompose lambda; `kind` selects which composable is invoked again with the captured arguments.
class NavComposableLambda(val state: Any?, val items: Any?, val modifier: Any?, val alignment: Any?, val onSelect: Function<*>?, val onClick: Function<*>?, val onDismiss: Function<*>?, val viewModel: Any?, val changedFlags: Int, val extraFlags: Int, val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The fields are typed Any? or Function<*>, so these casts are the only type check. A
        // non-null value of the wrong class for the chosen kind throws ClassCastException here,
        // not when the object is built.
        when (kind) {
            0 -> {
                ConversationFilterLambda.conversationFilter((state as NavController?), (items as ImagingOptions?), (modifier as Modifier?), (alignment as Alignment?), (onSelect as Function1<Any?, Unit?>?), (onClick as Function1<Any?, Unit?>?), (onDismiss as Function1<Any?, Unit?>?), (viewModel as Function1<Any?, Unit?>?), composer, updateChangedFlags(changedFlags or 1), extraFlags)
            }
            1 -> {
                ConversationFilterLambda.conversationFilter((state as NavController?), (items as ImagingOptions?), (modifier as Modifier?), (alignment as Alignment?), (onSelect as Function1<Any?, Unit?>?), (onClick as Function1<Any?, Unit?>?), (onDismiss as Function1<Any?, Unit?>?), (viewModel as Function1<Any?, Unit?>?), composer, updateChangedFlags(changedFlags or 1), extraFlags)
            }
            2 -> {
                ConversationFilterLambda.conversationFilter((state as NavController?), (items as ImagingOptions?), (modifier as Modifier?), (alignment as Alignment?), (onSelect as Function1<Any?, Unit?>?), (onClick as Function1<Any?, Unit?>?), (onDismiss as Function1<Any?, Unit?>?), (viewModel as Function1<Any?, Unit?>?), composer, updateChangedFlags(changedFlags or 1), extraFlags)
            }
            else -> {
                // The same fields are read back as seven no-argument callbacks, so viewModel must
                // hold a SettingsViewModel for this kind.
                settingsScreen(state as (() -> Unit)?, items as (() -> Unit)?, modifier as (() -> Unit)?, alignment as (() -> Unit)?, onSelect as (() -> Unit)?, onClick as (() -> Unit)?, onDismiss as (() -> Unit)?, viewModel as SettingsViewModel?, composer, updateChangedFlags(changedFlags or 1), extraFlags)
            }
        }
    }
}
