package apm

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dispatch.ActivityLifecycleMonitor
import app.executor.ExecutorHolder
import app.host.AppHolder
import app.lifecycle.DispatcherRegistry
import app.lifecycle3.ListenerRegistry
import app.startup2.AppInitializer
import com.aliyun.emas.apm.lifecycle.AppLifecycleRegisterProvider
import logcache.AuthUiState
import com.garvira.zone.app.PIMApplication
import com.garvira.zone.app.util.PrivacyConsentManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.collector.ApmCollector

/**
 * Starts the SDK the way the app does (privacy consent given: PIMApplication.initSdksAfterConsent, which starts
 * it through ApmInitializer and AppInitializer.start(application)) against a fresh stand-in collector (prepare):
 * test keys in the manifest meta-data the SDK reads, the gateway setting pointing at the collector.
 * Apm is one per process, so the previous test's instance is dropped first.
 */
object ApmTestSupport {
    const val APP_KEY = "test-app-key"
    const val APP_SECRET = "test-app-secret"

    fun startSdk(): Pair<Application, ApmCollector> {
        val collector = prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // consent as the privacy dialog records it (the manager keeps the first test's preferences otherwise)
        PrivacyConsentManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(PrivacyConsentManager, null)
        PrivacyConsentManager.setAgreed(app, true)
        (app as PIMApplication).initSdksAfterConsent()
        return app to collector
    }

    /** A fresh collector, the SDK's keys in the manifest meta-data and the last test's SDK dropped; the SDK not started. */
    fun prepare(): ApmCollector {
        Apm.instances.clear()
        ApmInitializer.initialized.set(false)
        AppInitializer.INSTANCE.state.set(0)
        AuthUiState.instance = null
        ListenerRegistry.registry.listeners.clear()
        ListenerRegistry.registry.startedActivities = 0
        DispatcherRegistry.registry.clear()
        // the SDK's handler threads of the last test ended with its loopers
        for (holder in listOf(AppHolder.instance, ExecutorHolder.instance)) {
            holder.javaClass.declaredFields.single { it.type == Handler::class.java }.apply { isAccessible = true }.set(holder, null)
        }

        val app = ApplicationProvider.getApplicationContext<Application>()
        // created by the system before the application, as the manifest declares it (Robolectric creates no providers)
        Robolectric.setupContentProvider(AppLifecycleRegisterProvider::class.java)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("emas_apm_app_key", APP_KEY)
                putString("emas_apm_app_secret", APP_SECRET)
            }
        val collector = ApmCollector(APP_KEY, APP_SECRET)
        System.setProperty("emas.apm.gateway", collector.url)
        return collector
    }

    /**
     * Waits until Apm has started and its eager components exist, running main-thread posts meanwhile:
     * the page tracking's ActivityLifecycleMonitor joins the activity callbacks through a main-thread post,
     * made after its visible dispatcher is registered, and must be in before the first page is created.
     */
    fun awaitStarted(timeoutMs: Long = 10_000): Apm {
        val end = System.currentTimeMillis() + timeoutMs
        while (AuthUiState.instance == null || !Apm.instances.containsKey("[DEFAULT]") ||
            ListenerRegistry.registry.listeners.none { it is ActivityLifecycleMonitor }) {
            check(System.currentTimeMillis() < end) { "Apm did not start" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return Apm.instance
    }
}
