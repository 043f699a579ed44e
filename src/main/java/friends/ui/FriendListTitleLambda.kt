/*
 * Renders the friend list's top bar with a localized black title and an action slot that shows
 * AddFriendActionContent, passing it the add-click callback and the held state.
 */
package friends.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.fraud.ui.AppTopBar
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TenantSettingsHolder

class FriendListTitleLambda(
    private val onAddClick: () -> Unit,
    private val state: State<*>
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val title = stringResource(R.string.friend_screen_title)
        AppTopBar(
            title = title,
            actions = { with(AddFriendActionContent(onAddClick, state as State<TenantSettingsHolder.Settings>)) { Content() } },
            titleColor = Color.Black
        )
    }
}
