/*
 * Fetches a settings object through the report uploader, loads it into one SettingPolicy and
 * publishes it, and refetches when the app returns after a long pause. Activity pause times feed
 * onActivityResumed, which hands loadSetting to executor, so executor must be set before that. The
 * policy starts with crash and tlog enabled, and resultRef completes only when a fetched policy is
 * enabled.
 */
package app.setting

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.lifecycle3.LifecycleListener
import app.task.ResultCallback
import apm.ReportLogger
import apm.ReportUploader
import org.json.JSONException
import org.json.JSONObject
import report.ReportData
import report.Sdk
import util.NetworkHelper
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class AppSettingsFetcher(
    context: Context,
    val logger: ReportLogger,
    val requester: ReportUploader
) : LifecycleListener {
    val settingRef = AtomicReference<Any?>()
    val resultRef = AtomicReference<ResultCallback<Any?>>(ResultCallback())
    val policy: SettingPolicy = SettingPolicy()
    lateinit var executor: Executor
    var lastPauseTime: Long = 0
    var callback: ReportLogger? = null
    /**
     * Uses the context itself when it is an Application, and otherwise its application context.
     */
    val application = (context as? Application ?: context.getApplicationContext()) as Application

    init {
        policy.items["crash"] = SettingItem().apply {
            this.enabled = true
        }
        policy.items["tlog"] = SettingItem().apply {
            this.enabled = true
        }
    }

    @Throws(JSONException::class)
    fun fetchSetting(): JSONObject? {
        val report = ReportData(
            eventId = "device/setting/sample",
            eventTime = System.currentTimeMillis(),
            null,
            payload = JSONObject(),
            sdk = Sdk(
                name = "apm",
                version = "1.7.0"
            ),
            null,
            1.0f,
            null,
            null,
            null,
            path = "device/setting/sample",
            true
        )
        val result = requester.sendReport(report)
        // A sent report with a non-empty label is parsed as JSON; a missing or non-boolean success
        // throws JSONException, and false gives null.
        if (result.sent && !TextUtils.isEmpty(result.label)) {
            val json = JSONObject(result.label!!)
            return if (json.getBoolean("success")) json.getJSONObject("data") else null
        } else {
            logger.debug("fetch network setting failed.")
            return null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Zero means no pause has been seen yet. Example: paused at 1,000,000 ms and resumed at
        // 2,900,000 ms gives 1,900,000, so a reload runs unless access is none.
        if (this.lastPauseTime != 0L) {
            // Refetch only after at least 30 minutes in the background.
            val timeValue = SystemClock.elapsedRealtime() - this.lastPauseTime
            if (timeValue >= 1800000L && NetworkHelper.getAccess(this.application) != "none") {
                this.executor.execute { loadSetting() }
            }
        }
    }

    /**
     * Fetches the settings and, when they arrive, applies them; Apm runs this once at start.
     */
    fun loadSetting() {
        val json = this.fetchSetting()
        if (json != null) {
            val policy = this.policy
            // The same policy instance is refilled and published to settingRef even when it is
            // disabled; only an enabled one is saved and completes the callback.
            policy.fromJson(json)
            policy.callback = this.callback
            this.settingRef.set(policy)
            if (policy.isEnabled()) {
                policy.saveStore()
                this.resultRef.get().complete(policy)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        this.lastPauseTime = SystemClock.elapsedRealtime()
    }
}
