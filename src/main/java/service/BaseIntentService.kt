package service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.Executors

/**
 * Base of the SDK's one-shot services: each start intent is handled in order on one worker thread,
 * and the service stops itself once the last start has been handled.
 */
abstract class BaseIntentService : Service() {
    private val worker = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // a restarted service gets no intent: nothing to handle
        if (intent == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        worker.execute {
            try {
                onHandleIntent(intent)
            } finally {
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        worker.shutdown()
        super.onDestroy()
    }

    protected abstract fun onHandleIntent(intent: Intent)
}
