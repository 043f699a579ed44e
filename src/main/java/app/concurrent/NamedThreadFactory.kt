package app.concurrent

import androidx.media3.common.util.Util
import apm.ReportUploader
import java.util.concurrent.ThreadFactory

/**
 * [ThreadFactory] whose [mode] decides how [prefix] is used: as the thread name (mode 0, highest priority),
 * passed to media3's [Util] thread helpers (modes 1 and 2), or as a [ReportUploader] that numbers "reporter-" threads.
 */
class NamedThreadFactory(
    val prefix: Any,
    val mode: Int,
) : ThreadFactory {
    /**
     * Each mode casts prefix to a different type, so a prefix of the wrong type throws
     * ClassCastException when the first thread is created.
     */
    override fun newThread(r: Runnable): Thread = when (mode) {
        0 -> Thread(r, prefix as String).apply {
            priority = Thread.MAX_PRIORITY
        }
        1 -> Util.nbp(prefix as String, r)
        2 -> Util.nan(prefix as String, r)
        else -> Thread(r, "reporter-" + (prefix as ReportUploader).threadCounter.getAndIncrement())
    }
}
