/*
 * Draws the group list's top bar with a back action and up to two extra actions, search and
 * create. Each extra action appears only while the matching flag in the settings read from
 * settingsState is true.
 */
package app.group.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.fraud.ui.AppTopBar
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TenantSettingsHolder

/**
 * Because invoke reads settingsState.value while composing, a change to the settings recomposes
 * the bar and shows or hides the actions.
 */
class GroupListContent(
    private val onBack: () -> Unit,
    private val onCreateClick: () -> Unit,
    private val settingsState: State<TenantSettingsHolder.Settings>,
    private val onSearchClick: () -> Unit = {}
) {
    @Composable
    operator fun invoke() {
        AppTopBar(
            title = "\u7fa4\u804a",
            onBack = onBack,
            actions = {
                // 搜索群并申请加入
                if (settingsState.value.allowGroupSearch) {
                    // If the caller gives no onSearchClick, the default is an empty lambda, so the
                    // button shows but does nothing.
                    IconButton(onClick = onSearchClick) { Icon(Icons.Default.Search, contentDescription = "搜索群聊") }
                }
                if (settingsState.value.allowGroupCreate) {
                    // The create label comes from string resources, while the bar title above is a
                    // fixed literal.
                    TextButton(onClick = onCreateClick) { Text(stringResource(R.string.group_list_action_create)) }
                }
            },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        )
    }
}
