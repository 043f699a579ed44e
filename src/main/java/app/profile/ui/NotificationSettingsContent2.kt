/*
 * Renders the notification settings page as a vertical column of five switches separated by inset
 * dividers. Each switch reads its checked flag from the settings in the passed State, so a new
 * settings value recomposes the column. Each switch reports changes through a
 * NotificationToggleLambda built from the view model and an index from 0 to 4 that follows the
 * on-screen order of the switches.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel

class NotificationSettingsContent2(
    private val state: State<NotificationSettingsUiState>,
    private val viewModel: NotificationSettingsViewModel,
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top
        ) {
            // remember keyed on viewModel keeps one callback instance per switch across
            // recompositions and builds a new one only when a different view model is passed. Each
            // remember call site holds its own instance.
            NotifSwitch(
                title = "消息通知",
                checked = state.value.settings.enableNotification,
                onCheckedChange = remember(viewModel) { NotificationToggleLambda(viewModel, 0) },
                subtitle = "关闭后将不再收到任何通知"
            )

            // Every divider is inset 16dp from the start edge. No divider follows the last switch.
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp)
            )

            NotifSwitch(
                title = "通知声音",
                checked = state.value.settings.enableSound,
                onCheckedChange = remember(viewModel) { NotificationToggleLambda(viewModel, 1) }
            )

            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp)
            )

            NotifSwitch(
                title = "振动",
                checked = state.value.settings.enableVibration,
                onCheckedChange = remember(viewModel) { NotificationToggleLambda(viewModel, 2) }
            )

            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp)
            )

            NotifSwitch(
                title = "消息预览",
                checked = state.value.settings.enablePreview,
                onCheckedChange = remember(viewModel) { NotificationToggleLambda(viewModel, 3) },
                subtitle = "关闭后通知栏不显示消息内容"
            )

            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp)
            )

            NotifSwitch(
                title = "群消息通知",
                checked = state.value.settings.enableGroupNotification,
                onCheckedChange = remember(viewModel) { NotificationToggleLambda(viewModel, 4) },
                subtitle = "关闭后群聊消息不再通知"
            )
        }
    }
}
