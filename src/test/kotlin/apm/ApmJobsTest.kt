package apm

import android.os.Looper
import android.view.View
import com.garvira.zone.app.AppHarness
import com.garvira.zone.app.PIMApplication
import com.garvira.zone.app.util.CrashlyticsTree
import com.garvira.zone.app.util.PrivacyConsentManager
import logcache.AuthUiState
import logcache.FriendActionLambda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.util.concurrent.TimeUnit

/** The SDK's jobs in the running app: MainActivity started from the launcher, the SDK started by the privacy consent. */
@RunWith(RobolectricTestRunner::class)
class ApmJobsTest {
    @get:Rule
    val app = AppHarness()

    @Test
    fun reportsWaitInABatchWhileTheAppIsShownAndReachTheCollectorWhenItGoesToTheBackground() {
        ApmTestSupport.prepare().use { collector ->
            app.launch()
            app.agreeToConsent()
            ApmTestSupport.awaitStarted()
            // the tree PIMApplication.onCreate plants (the harness uproots the trees of earlier tests)
            Timber.plant(CrashlyticsTree())
            Timber.e("first failure")
            Timber.e("second failure")

            val batcher = AuthUiState.instance!!.appColors.batcher
            val held = synchronized(batcher) { batcher.pending.orEmpty().map { (it as FriendActionLambda).rawLog } }
            assertTrue(held.toString(), held.any { "first failure" in it } && held.any { "second failure" in it })

            app.pauseAndResume {
                for (message in listOf("first failure", "second failure")) {
                    val end = System.currentTimeMillis() + 10_000
                    while (collector.reports.none { it.getString("eventId") == "error" && message in it.getJSONObject("payload").getString("message") }) {
                        assertTrue("$message not sent", System.currentTimeMillis() < end)
                        Thread.sleep(20)
                    }
                }
            }
        }
    }

    @Test
    fun aPageIsTrackedFromItsDrawingAndReported() {
        ApmTestSupport.prepare().use { collector ->
            // a start with the consent given before: the SDK starts with the application, before the first page
            PrivacyConsentManager.setAgreed(app.context, true)
            (app.application as PIMApplication).initSdksAfterConsent()
            ApmTestSupport.awaitStarted()
            val activity = app.launch()

            // the window draws its page (Robolectric draws no frames), then stays still
            val decor: View = activity.window.decorView
            decor.viewTreeObserver.javaClass.getDeclaredMethod("dispatchOnDraw").invoke(decor.viewTreeObserver)
            app.idle(100)
            shadowOf(app.application.mainLooper).idleFor(3, TimeUnit.SECONDS)
            // 3 s after its last draw the page is reported, in the batch while the app is shown
            val batcher = AuthUiState.instance!!.appColors.batcher
            app.waitUntil("the page report") { synchronized(batcher) { batcher.pending.orEmpty().any { (it as FriendActionLambda).eventId == "page" } } }

            app.pauseAndResume {
                val page = collector.awaitReport("page")
                assertNotNull(page)
                val payload = page!!.getJSONObject("payload")
                assertEquals(activity.javaClass.name, payload.getString("page"))
                assertEquals(2, payload.getInt("event"))
                assertTrue(payload.getLong("usableMs") >= payload.getLong("drawnMs"))
            }
        }
    }
}
