/*
 * Shows a more-options button next to a group file menu in a row scope, such as a top bar's action
 * slot, but only when showNavigation is true. Tapping the button writes true into the shared
 * expandedState. GroupFileMenuContent receives that same state as expanded, so the button and the
 * menu stay in step through one value. The button is disabled while isBusy reads true. The menu is
 * drawn under the supplied colorScheme rather than the surrounding theme.
 */
package app.group.ui

import action.ScreenAction
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.garvira.zone.app.presentation.group.GroupViewModel

internal class AppTopBarContent(
    private val showNavigation: Boolean,
    private val colorScheme: ColorScheme,
    private val expandedState: MutableState<Boolean>,
    private val isBusy: State<Boolean>,
    private val onBack: ScreenAction,
    private val onMore: ScreenAction,
    private val context: Context,
    private val viewModel: GroupViewModel,
    private val groupId: Long
) {
    @Composable
    fun RowScope.Content() {
        // When showNavigation is false nothing is emitted, and the row slot stays empty.
        if (showNavigation) {
            Box(contentAlignment = Alignment.Center) {
                // remember keeps one lambda instance across recompositions. Reading isBusy.value
                // here makes the button recompose whenever the busy flag changes.
                IconButton(onClick = remember { { expandedState.value = true } }, enabled = !isBusy.value) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                MaterialTheme(colorScheme = colorScheme) {
                    GroupFileMenuContent(
                        groupId = groupId,
                        context = context,
                        onBack = onBack,
                        onMore = onMore,
                        expanded = expandedState,
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}
