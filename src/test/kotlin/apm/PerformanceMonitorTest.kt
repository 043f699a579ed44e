/*
 * Checks that PerformanceMonitor's launch, jank, memory and device monitors, started before the
 * SDK is up, each end up as a report at the collector. An activity is set up to give a first
 * frame. A one-second main-looper message is played through the looper's logging printer to make a
 * jank. Pausing and stopping the activity then sends the batch.
 */
package apm

import android.app.Activity
import android.os.Looper
import android.util.Printer
import com.garvira.zone.app.util.PerformanceMonitor
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PerformanceMonitorTest {

    @Test
    fun launchJankMemoryAndDeviceInfoBecomeReports() {
        val (app, collector) = ApmTestSupport.startSdk()
        collector.use {
            // called before the SDK is up, as PIMApplication.onCreate does
            PerformanceMonitor.markAppCreate()
            PerformanceMonitor.startLaunchMonitor(app)
            PerformanceMonitor.startJankMonitor()
            PerformanceMonitor.startMemoryMonitor(app)
            PerformanceMonitor.reportDeviceInfo(app)
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
            // the main looper logs each message it dispatches; one that takes 1 s is a jank
            val logging = Looper::class.java.getDeclaredField("mLogging").apply { isAccessible = true }
            // The printer read here through reflection is the one the jank monitor installed on
            // the main looper, so the test feeds it the dispatch start and end lines itself.
            val printer = logging.get(Looper.getMainLooper()) as Printer
            printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0")
            // Advancing Robolectric's clock by 1 s between the two lines gives a blocked time of
            // about 1000 ms, which the test then requires to be at least JANK_THRESHOLD_MS.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null")
            ApmTestSupport.awaitStarted()
            // the reports wait in the log cache's batch until the app goes to the background
            activity.pause().stop()

            val launch = collector.awaitReport("launch")
            assertNotNull(launch)
            assertTrue(launch!!.getJSONObject("payload").getLong("appCreateToFirstFrame") >= 0)
            val jank = collector.awaitReport("jank")
            assertNotNull(jank)
            assertTrue(jank!!.getJSONObject("payload").getLong("blockedMs") >= PerformanceMonitor.JANK_THRESHOLD_MS)
            assertTrue(collector.awaitReport("memory")!!.getJSONObject("payload").has("javaHeapUsed"))
            assertTrue(collector.awaitReport("device")!!.getJSONObject("payload").has("sdkInt"))
        }
    }
}
