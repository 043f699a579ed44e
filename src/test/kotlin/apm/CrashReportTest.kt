/*
 * Tests the SDK's crash and error reporting. Each test starts the SDK through ApmTestSupport,
 * raises an uncaught exception by calling the default handler directly, and waits for the
 * collector to receive the report. The first test also logs through CrashlyticsTree and checks
 * that only the error-level log becomes a report. The second closes the collector before the crash
 * and starts the SDK again against a new one.
 */
package apm

import com.garvira.zone.app.util.CrashlyticsTree
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {

    @After
    fun unplant() = Timber.uprootAll()

    @Test
    fun crashAndLoggedErrorReachTheCollectorWithDeviceAndAppInfo() {
        // the handler the SDK chains to after reporting; here it must not end the test process
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        val (app, collector) = ApmTestSupport.startSdk()
        collector.use {
            ApmTestSupport.awaitStarted()
            // the one tree PIMApplication.onCreate plants (applications of earlier tests left theirs)
            Timber.uprootAll()
            Timber.plant(CrashlyticsTree())

            // Only the Timber.e call is expected as a report. The w call checks that warnings are
            // left out, and the count of one at the end guards against the error being sent twice.
            Timber.e(IllegalArgumentException("bad input"), "send failed")
            Timber.w("not reported")
            Thread.getDefaultUncaughtExceptionHandler()!!
                .uncaughtException(Thread(), IllegalStateException("boom"))

            val crash = collector.awaitReport("crash")
            assertNotNull(crash)
            assertEquals("java.lang.IllegalStateException", crash!!.getJSONObject("payload").getString("exception"))
            assertEquals(app.packageName, crash.getJSONObject("app").getString("name"))
            assertTrue(crash.getJSONObject("device").getString("os") == "Android")
            assertEquals("/log/upload", crash.getString("path"))

            // the app's start logs errors of its own (no AndroidKeyStore here); this one is the test's
            val sendFailed = { r: JSONObject -> r.getString("eventId") == "error" && r.getJSONObject("payload").getString("message").startsWith("send failed") }
            val end = System.currentTimeMillis() + 20_000
            while (collector.reports.none(sendFailed) && System.currentTimeMillis() < end) Thread.sleep(50)
            val error = collector.reports.firstOrNull(sendFailed)
            assertNotNull(error)
            // 6 is android.util.Log.ERROR, the priority Timber.e logs at, carried into the payload
            // as its level.
            assertEquals(6, error!!.getJSONObject("payload").getInt("level"))
            assertTrue(error.has("device") && error.has("app"))
            assertEquals(1, collector.reports.count(sendFailed))
        }
    }

    @Test
    fun crashCachedWhileTheCollectorIsDownIsSentAtTheNextStart() {
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        val (_, down) = ApmTestSupport.startSdk()
        ApmTestSupport.awaitStarted()
        // Closing the first collector before the crash leaves the report nowhere to go, so the SDK
        // has to keep it. The second startSdk resets the SDK's state the way a new process start
        // would, and then sends what was kept.
        down.close()
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread(), IllegalStateException("while offline"))

        // the next process start sends what the cache kept
        val (_, collector) = ApmTestSupport.startSdk()
        collector.use {
            val crash = collector.awaitReport("crash")
            assertNotNull(crash)
            assertEquals("while offline", crash!!.getJSONObject("payload").getString("message"))
        }
    }
}
