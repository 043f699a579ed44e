package apm

import android.app.Application
import app.dispatch.ActivityLifecycleMonitor
import app.events.LifecycleDispatcher
import app.host.AppHolder
import app.lifecycle.DispatcherRegistry
import app.lifecycle.ForwardingDispatcher
import app.lifecycle3.ListenerRegistry
import app.service.SettingService
import app.shared2.SharedInstances
import logcache.AuthUiState
import org.json.JSONObject
import view.tracking.MemoryAccessor
import java.util.WeakHashMap

/**
 * The pages of the app as the SDK reports them: each activity's page, watched by
 * ActivityLifecycleMonitor's ActivityMonitor, tells its drawn time (putLong: start, last draw) and
 * then its state (putInt: event, 0, time) on ACTIVITY_USABLE_VISIBLE_DISPATCHER; the two make a
 * "page" report through the log cache.
 */
class PageTracking : MemoryAccessor {
    private val drawn = WeakHashMap<Any, LongArray>()

    override fun putLong(target: Any?, offset: Long, value: Long) {
        synchronized(drawn) { drawn[target] = longArrayOf(offset, value) }
    }

    override fun putInt(target: Any?, index: Int, value: Int, offset: Long) {
        val times = synchronized(drawn) { drawn.remove(target) } ?: return
        AuthUiState.log("page", JSONObject()
            .put("page", target!!.javaClass.name)
            .put("event", index)
            .put("drawnMs", times[1] - times[0])
            .put("usableMs", offset - times[0])
            .toString())
    }

    override fun putObject(index: Int, offset: Long, value: Any?) {}

    override fun putFloat(target: Any?, offset: Long, value: Float) {}

    companion object {
        /**
         * Started with the SDK in the main process: the page reports, ActivityLifecycleMonitor on the
         * activity callbacks, and the EMAS setting service of the app key, refreshed on resume.
         */
        @JvmStatic
        fun start(application: Application, options: ApmOptions) {
            AppHolder.instance.context = application
            val visible = ForwardingDispatcher()
            visible.addListener(PageTracking())
            DispatcherRegistry.register("ACTIVITY_USABLE_VISIBLE_DISPATCHER", visible)
            ListenerRegistry.registry.register(ActivityLifecycleMonitor())
            val service = SettingService(options.appKey)
            service.store.context = application
            for (source in listOf(service.store.pageNameStore, service.store.reportHandler)) {
                source.sdkId = "apm"
                source.appSecret = options.appSecret
            }
            SharedInstances.sharedInstance.pages[options.appKey] = service
            application.registerActivityLifecycleCallbacks(LifecycleDispatcher(SharedInstances.sharedInstance))
        }
    }
}
