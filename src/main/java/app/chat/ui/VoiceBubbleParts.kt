package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 语音气泡的时长，如 3" */
@Composable
fun voiceDurationText(isOutgoing: Boolean, duration: Int) {
    Text(
        text = "$duration\"",
        color = if (isOutgoing) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** 语音气泡的播放 / 停止图标 */
@Composable
fun voicePlaybackIcon(isPlaying: Boolean, isOutgoing: Boolean) {
    Icon(
        imageVector = if (isPlaying) Icons.Default.Stop else Icons.Default.PlayArrow,
        contentDescription = "语音消息",
        tint = if (isOutgoing) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
    )
}
