/*
 * Checks one SDK start from end to end. startSdk starts the SDK against a new collector and
 * awaitStarted waits for the Apm instance. The test then reads the first page-view report, the
 * single settings request and the stored policy, and drives an activity so the registry records a
 * stop time.
 */
package apm

import android.app.Activity
import android.os.Looper
import app.setting.SettingPolicy
import com.aliyun.emas.apm.crash.CrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApmStartTest {

    @Test
    fun startFetchesSettingsAndTracksPages() {
        val (_, collector) = ApmTestSupport.startSdk()
        collector.use {
            val apm = ApmTestSupport.awaitStarted()

            // the start page view waits for the settings (fetched, or cached by an earlier start)
            val pv = collector.awaitReport("pv")
            assertNotNull(pv)
            val end = System.currentTimeMillis() + 20_000
            // This polls for up to 20 s because the settings request may land after the pv report.
            // The next line requires exactly one request, so a second fetch also fails the test.
            while (collector.settingRequests.get() == 0 && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(1, collector.settingRequests.get())
            val settings = apm.settingsManager.settingRef.get() as SettingPolicy
            assertTrue(settings.items["crash"]!!.enabled)
            val payload = pv!!.getJSONObject("payload")
            assertEquals(CrashHandler::class.java.name, payload.getJSONArray("components").getString(0))
            assertEquals(1, payload.getJSONObject("configs").getInt("crash"))

            // page tracking follows the activities through the lifecycle provider
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            activity.pause()
            shadowOf(Looper.getMainLooper()).idle()
            // Pausing the activity and draining the main looper is enough to move lastStopTime
            // away from zero.
            assertNotEquals(0L, apm.registry.lastStopTime)
        }
    }
}
