package apm

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.lifecycle3.ListenerRegistry
import app.startup2.AppInitializer
import logcache.AuthUiState
import com.garvira.zone.app.PIMApplication
import com.garvira.zone.app.util.PrivacyConsentManager
import org.robolectric.Shadows.shadowOf
import stubs.collector.ApmCollector

/**
 * Starts the SDK the way the app does (privacy consent given: PIMApplication.initSdksAfterConsent, which starts
 * it through ApmInitializer and AppInitializer.start(application)) against a fresh stand-in collector:
 * test keys in the manifest meta-data the SDK reads, the gateway setting pointing at the collector.
 * Apm is one per process, so the previous test's instance is dropped first.
 */
object ApmTestSupport {
    const val APP_KEY = "test-app-key"
    const val APP_SECRET = "test-app-secret"

    fun startSdk(): Pair<Application, ApmCollector> {
        Apm.instances.clear()
        ApmInitializer.initialized.set(false)
        AppInitializer.INSTANCE.state.set(0)
        AuthUiState.instance = null
        ListenerRegistry.registry.listeners.clear()

        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("emas_apm_app_key", APP_KEY)
                putString("emas_apm_app_secret", APP_SECRET)
            }
        val collector = ApmCollector(APP_KEY, APP_SECRET)
        System.setProperty("emas.apm.gateway", collector.url)
        // consent as the privacy dialog records it (the manager keeps the first test's preferences otherwise)
        PrivacyConsentManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(PrivacyConsentManager, null)
        PrivacyConsentManager.setAgreed(app, true)
        (app as PIMApplication).initSdksAfterConsent()
        return app to collector
    }

    /** Waits until Apm has started and its eager components exist, running main-thread posts meanwhile. */
    fun awaitStarted(timeoutMs: Long = 10_000): Apm {
        val end = System.currentTimeMillis() + timeoutMs
        while (AuthUiState.instance == null || !Apm.instances.containsKey("[DEFAULT]")) {
            check(System.currentTimeMillis() < end) { "Apm did not start" }
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return Apm.instance
    }
}
