package app.profile.ui

import android.content.Context
import com.garvira.zone.app.data.websocket.WebSocketForegroundService

/**
 * The background realtime-message runtime: while the user wants messages in the background the
 * WebSocket's foreground service runs, otherwise it is stopped.
 */
object BackgroundMessageRuntime {
    fun setForegroundServiceDesired(context: Context?, desired: Boolean) {
        // No application context yet: nothing can be started or stopped.
        if (context == null) return
        if (desired) WebSocketForegroundService.start(context) else WebSocketForegroundService.stop(context)
    }
}
