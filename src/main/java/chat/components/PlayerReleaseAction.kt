/*
 * Releases an ExoPlayer and then runs a callback, so the callback runs only after release has
 * returned.
 */
package chat.components

import androidx.media3.exoplayer.ExoPlayer

/**
 * 播放器释放动作包装类
 *
 * 用于传递播放器释放操作的信息
 */
class PlayerReleaseAction(
    val player: ExoPlayer,
    val onRelease: () -> Unit,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        // 释放播放器
        player.release()
        onRelease.invoke()
    }
}
