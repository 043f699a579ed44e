/*
 * Updates a Compose clock value once per second while the current group member's mute end is still
 * ahead, so readers of nowMillis can recompute the remaining time. The mute end is read once, and
 * collect returns after a final clock update once it passes or when no mute is set.
 */
package app.chat.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Collector of:
 * - Mute countdown timer updates
 */
class MuteCountdownCollector(
    private val memberState: State<ChatUiState>,
    private val nowMillis: MutableLongState
) {
    suspend fun collect() {
        val mutedUntil = memberState.value.currentGroupMember?.mutedUntil ?: 0L
        if (mutedUntil <= System.currentTimeMillis()) {
            nowMillis.longValue = System.currentTimeMillis()
            return
        }
        while (true) {
            if (mutedUntil <= System.currentTimeMillis()) {
                nowMillis.longValue = System.currentTimeMillis()
                return
            }
            delay(1000L)
            nowMillis.longValue = System.currentTimeMillis()
        }
    }
}
