/*
 * Shows an add-friend icon button in a row only while the tenant settings allow the friend
 * function, and passes clicks to onAddClick. Reading settingsState.value here makes the button
 * appear or disappear when the settings state changes.
 */
package friends.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garvira.zone.app.data.remote.TenantSettingsHolder

internal class AddFriendActionContent(val onAddClick: () -> Unit, val settingsState: State<TenantSettingsHolder.Settings>) {
    @Composable
    fun RowScope.Content() {
        val spacing = CalendarScreen.spacing
        if (settingsState.value.allowFriendFunction) {
            IconButton(
                onClick = onAddClick,
                modifier = Modifier.size(40.dp),
            ) {
                // The icon content comes from a shared composable lambda rather than being built
                // inline.
                AddFriendIconLambda.instance()
            }
        }
    }
}
