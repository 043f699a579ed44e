/*
 * Runs one of several small jobs chosen by an integer kind, with its three untyped slots cast to
 * whatever types that kind expects. A wrong cast for a given kind throws ClassCastException when
 * run is called, not when the object is built. Kind 2 works with kind 1: it computes a value on
 * the current thread and then posts a new kind-1 instance to a Handler. That second instance hands
 * the value to a consumer on the Handler's thread. Other kinds report font results, trim
 * back-stack lists, answer config lookups, upload reports, replay lifecycle steps and send monitor
 * logs.
 */
package task

import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.ngy_2
import androidx.fragment.app.nmj_2
import androidx.fragment.app.nxu_2
import apm.ReportUploader
import callback.ResultCallback
import com.google.android.gms.common.api.internal.LifecycleCallback
import app.font.MultiHandler
import app.concurrent.CallbackRequest
import app.core.ApmLogger
import crypto.ConfigCrypto
import app.util2.Consumer
import handler.ResponseHandler
import iterator.AbstractIterator
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Objects
import java.util.concurrent.Callable
import app.guard.LifecycleHolder
import app.guard.LifecycleHolderCompat
import app.monitor.MonitorLogger
import org.json.JSONException
import app.monitor.core.ConfigQuery
import app.monitor.core.PageMonitor
import report.ReportData
import app.counter.MonitorSender
import app.network.ConfigCache
import app.service.SettingService
import store.ConfigStore
import typeface.FontRetrievalCallback

/**
 * The meaning of primary, secondary and tertiary depends entirely on kind, so callers must pass
 * objects matching the branch in run.
 */
class DispatchRunnable(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val kind: Int
) : Runnable {

    /**
     * Builds a kind-6 job, which uploads reportData through uploader and passes the result to tcs.
     */
    constructor(uploader: ReportUploader?, reportData: ReportData, tcs: ResultCallback) :
        this(uploader, reportData, tcs, 6)

    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = secondary as MultiHandler
                val typeface = tertiary as Typeface?
                (dispatcher.target as FontRetrievalCallback?)?.onFontRetrieved(typeface) ?: Unit
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val action = secondary as Consumer<Any?>
                action.accept(tertiary)
            }
            // Any exception from the Callable becomes a null result, so the consumer is still
            // called and sees null rather than an error.
            2 -> {
                val result = try {
                    @Suppress("UNCHECKED_CAST")
                    (secondary as Callable<Any?>).call()
                } catch (ignored: Exception) { null }
                // The follow-up job uses kind 1, so only its secondary and tertiary slots are
                // read; passing this as primary has no effect on that branch.
                @Suppress("UNCHECKED_CAST")
                val action = tertiary as Consumer<Any?>
                (primary as Handler).post(DispatchRunnable(this, action, result, 1))
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val backStackEntries = secondary as MutableList<Any?>
                val operation = tertiary as nxu_2
                // The remove and the ncv call happen only when the entry is present, so a second
                // run with the same operation does nothing.
                if (backStackEntries.contains(operation)) {
                    backStackEntries.remove(operation)
                    ngy_2.ncv(operation)
                }
            }
            4 -> {
                (secondary as nmj_2).ncd()
                if (Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString(tertiary as nxu_2)
                }
            }
            5 -> {
                // The ConfigQuery runs synchronously before the callback request is looked at.
                ConfigQuery(primary as PageMonitor, secondary as Set<String>).run()
                val request = tertiary as CallbackRequest?
                if (request != null) {
                    val store = request.store as ConfigStore
                    val key = request.key as String
                    val type = request.type as Class<*>
                    val value = store.getValue(key, type)
                    // The store is read even when the request was cancelled; the cancel flag only
                    // suppresses the handler call.
                    if (!request.cancelled) {
                        val responseHandler = request.handler as ResponseHandler
                        if (value != null) {
                            responseHandler.onSuccess(key, value)
                        } else {
                            responseHandler.onFail()
                        }
                    }
                }
            }
            6 -> {
                val result = (primary as ReportUploader).sendReport(secondary as ReportData)
                (tertiary as ResultCallback).onResult(result)
            }
            7 -> {
                val holder = primary as LifecycleHolder
                // Replays steps in order up to the holder's state. For example, state 3 calls naj,
                // then nij, then nwy, but skips nwk. State 0 calls nothing. The bundle passed to
                // naj is read from savedState under the key in tertiary, or is null when
                // savedState is null.
                if (holder.state > 0) {
                    (secondary as LifecycleCallback).naj(holder.savedState?.getBundle(tertiary as String))
                }
                if (primary.state >= 2) {
                    (secondary as LifecycleCallback).nij()
                }
                if (primary.state >= 3) {
                    (secondary as LifecycleCallback).nwy()
                }
                if (primary.state >= 4) {
                    (secondary as LifecycleCallback).nwk()
                }
            }
            8 -> {
                // Same replay as kind 7, but reads state and savedState from a
                // LifecycleHolderCompat.
                val holder = primary as LifecycleHolderCompat
                if (holder.state > 0) {
                    (secondary as LifecycleCallback).naj(holder.savedState?.getBundle(tertiary as String))
                }
                if (primary.state >= 2) {
                    (secondary as LifecycleCallback).nij()
                }
                if (primary.state >= 3) {
                    (secondary as LifecycleCallback).nwy()
                }
                if (primary.state >= 4) {
                    (secondary as LifecycleCallback).nwk()
                }
            }
            10 -> {
                try {
                    ApmLogger.log("TBRestSender", secondary as String)

                    // At most two send attempts are made; the loop stops early on the first
                    // success, so a success on attempt 1 logs "send success1".
                    val maxAttempts = 2
                    var sent = false
                    var attempt = 0

                    while (attempt < maxAttempts) {
                        attempt++

                        sent = MonitorSender.instance.send(
                            System.currentTimeMillis(),
                            null,
                            (primary as MonitorLogger).monitorId,
                            "AliHAMonitor",
                            secondary as String,
                            tertiary as String,
                            null
                        )

                        if (sent) {
                            ApmLogger.log("TBRestSender", "send success$attempt")
                            break
                        }
                    }

                    // After both attempts fail, the message is kept through appendLog, and enabled
                    // marks that a stored log is waiting.
                    if (!sent) {
                        MonitorLogger.appendLog(
                            primary as MonitorLogger,
                            tertiary as String,
                            secondary as String
                        )
                        primary.enabled = true
                    }

                    // A later successful send uploads and clears the stored log, then resets
                    // enabled, so the upload happens once per failure run.
                    if (sent && (primary as MonitorLogger).enabled) {
                        MonitorLogger.uploadAndClearLog(primary)
                        primary.enabled = false
                    }
                } catch (throwable: Throwable) {
                    // Failures are swallowed unless ApmLogger.enabled is set, in which case they
                    // are rethrown wrapped in a RuntimeException.
                    if (ApmLogger.enabled) {
                        throw RuntimeException(throwable)
                    }
                }
            }
            else -> {
                // Every kind without its own branch ends here, casting primary to AbstractIterator
                // and tertiary to a string map.
                @Suppress("UNCHECKED_CAST")
                (primary as AbstractIterator).delegate.setValues(secondary as String, tertiary as Map<String, String>)
            }
        }
    }
}
