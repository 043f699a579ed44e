/*
 * Builds the chat attachment panel. AttachmentPanel reads tenant settings, decides whether the
 * voice and video call entries are visible, and passes the click callbacks and those flags, in
 * order, to AttachmentPanelLambda inside a full-width Surface. AttachmentItem draws one clickable
 * icon-and-label tile. AttachmentItemSlot gives a tile an equal-width cell in a Row, and
 * AttachmentEmptySlot fills a cell that has no tile. Both slot helpers are RowScope extensions, so
 * they can only be called inside a Row.
 */
package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TenantSettingsHolder

/**
 * Uses the same 1f weight as AttachmentItemSlot, so a row of three tiles and one empty slot still
 * splits its width into four equal parts.
 */
@Composable
fun RowScope.AttachmentEmptySlot() {
    Spacer(Modifier.weight(1f))
}

@Composable
fun AttachmentPanel(onImageClick: () -> Unit,
                    onVideoClick: () -> Unit,
                    onFileClick: () -> Unit,
                    onVideoCallClick: () -> Unit = {},
                    onContactCardClick: () -> Unit,
                    onFavoriteClick: () -> Unit = {},
                    allowCalls: Boolean = false,
                    onVoiceCallClick: () -> Unit = {},
                    onLocationClick: () -> Unit = {},
                    onCameraClick: () -> Unit = {},
                    modifier: Modifier = Modifier) {
    // Звонки показываются только если они разрешены и включены в настройках арендатора.
    val tenant by TenantSettingsHolder.settings.collectAsState()
    // collectAsState on the StateFlow recomposes the panel when tenant settings change. For
    // example, allowCalls true with allowVoiceCall false gives showVoiceCall false, while
    // showVideoCall still follows allowVideoCall.
    val showVoiceCall = allowCalls && tenant.allowVoiceCall
    val showVideoCall = allowCalls && tenant.allowVideoCall
    // The arguments below are passed by position, so their order must match
    // AttachmentPanelLambda's parameters; its result is invoked at once with ().
    Surface(
            modifier = modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surfaceContainerLow,
            tonalElevation = 2.dp
    ) {
        // 两行各四格：图片、视频、文件、拍照 / 名片、收藏、语音通话、视频通话
        AttachmentPanelLambda(
            onImageClick, onVideoClick, onFileClick, onCameraClick, onContactCardClick, onFavoriteClick,
            showVoiceCall, onVoiceCallClick, showVideoCall, onVideoCallClick
        )()
    }
}

@Composable
fun AttachmentItem(iconRes: Int, label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp padding is inside the touch area.
    Column(
            modifier = Modifier
                    .clickable(onClick = onClick)
                    .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            // Color.Unspecified turns off tinting, so the drawable keeps its own colours. The
            // label doubles as the content description, so screen readers read the visible text.
            Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = label,
                    modifier = Modifier.size(48.dp),
                    tint = Color.Unspecified
            )
        }

        Spacer(Modifier.height(4.dp))
        Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
        )
    }
}

/** Слот в строке вложений с весом 1f, плитка по центру сверху. */
@Composable
fun RowScope.AttachmentItemSlot(iconRes: Int, label: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier.weight(1f),
        contentAlignment = Alignment.TopCenter
    ) {
        AttachmentItem(iconRes = iconRes, label = label, onClick = onClick)
    }
}
