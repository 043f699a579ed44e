package chat.components

import androidx.compose.runtime.MutableState
import logging.AppLogger

/**
 * MediaPlayer 的 OnErrorListener 通用实现。
 * 两个 listener 实现结构相同，kind 字段区分处理逻辑。
 */
class MediaErrorListener(
    private val target: Any,
    private val kind: Int
) : android.media.MediaPlayer.OnErrorListener {

    override fun onError(player: android.media.MediaPlayer, what: Int, extra: Int): Boolean {
        // The type of target must match kind: a MediaPlayer for 0 and a MutableState<String?>
        // otherwise. A mismatch throws ClassCastException.
        return when (kind) {
            0 -> {
                // AudioPlayerHolder's player error
                val holder = target as android.media.MediaPlayer
                AppLogger.e("AudioPlayer error: what=$what, extra=$extra")
                // No message shows as playing any more, and the reference is nulled after release,
                // so a released player is never reused.
                AudioPlayerHolder.currentId.value = null
                holder.release()
                AudioPlayerHolder.player = null
                // Returning true stops the player from also calling its OnCompletionListener.
                true // 标记错误已处理
            }
            else -> {
                // AudioFileViewer — updates state to show error
                val errorHolder = target as MutableState<String?>
                AppLogger.e("AudioFileViewer error: what=$what, extra=$extra")
                errorHolder.value = "播放失败"
                true
            }
        }
    }
}
