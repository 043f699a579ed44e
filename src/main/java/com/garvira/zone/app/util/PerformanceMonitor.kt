/*
 * Collects launch, jank, memory and device measurements and passes each to AuthUiState.log as a
 * JSON string under its category name. Each start method installs its own hook independently:
 * activity lifecycle callbacks for launch, the main Looper's message logging for jank, a daemon
 * scheduler for memory, and a one-off read for device info. markAppCreate must run before the
 * first activity resumes, otherwise appCreateToFirstFrame is measured from uptime 0.
 */
package com.garvira.zone.app.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import app.emulator.MemoryStats
import logcache.AuthUiState
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 性能监控：冷启动耗时、卡顿、内存与设备信息，各成一条 APM 上报（"launch"、"jank"、"memory"、"device"），
 * 和错误一样先缓存后上传。由 PIMApplication.onCreate 启动，早于 APM（APM 要等隐私同意）：
 * 之前产生的上报在内存里等 APM 起来。
 */
object PerformanceMonitor {

    /** 主线程一条消息处理这么久（毫秒）算卡顿，即一帧冻住。 */
    const val JANK_THRESHOLD_MS = 700L

    /** 内存采样间隔（毫秒），启动时先采一次。 */
    const val MEMORY_INTERVAL_MS = 5 * 60 * 1000L

    /**
     * Stays 0 until markAppCreate runs, in which case appCreateToFirstFrame equals the current
     * uptime.
     */
    @Volatile
    private var appCreateUptime = 0L

    /**
     * A single daemon thread, so samples run one at a time and never keep the process alive.
     */
    private val memorySampler = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "PerformanceMonitor-memory").apply { isDaemon = true }
    }

    /** Application.onCreate 开始的时刻。 */
    fun markAppCreate() {
        appCreateUptime = SystemClock.uptimeMillis()
    }

    /**
     * 冷启动：从进程启动（及 Application.onCreate）到第一个 Activity 恢复后的第一帧，只报一次。
     */
    fun startLaunchMonitor(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Unregistering first means only the first resumed activity of the process is
                // measured.
                app.unregisterActivityLifecycleCallbacks(this)
                // Posting to the decor view delays the timestamp until queued main-thread work,
                // such as the first layout, has run. Example: process start at uptime 1000 and the
                // post running at 1850 give processToFirstFrame 850.
                activity.window.decorView.post {
                    val now = SystemClock.uptimeMillis()
                    AuthUiState.log("launch", JSONObject()
                        .put("type", "cold")
                        .put("activity", activity.javaClass.name)
                        .put("processToFirstFrame", now - Process.getStartUptimeMillis())
                        .put("appCreateToFirstFrame", now - appCreateUptime).toString())
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * 卡顿：主线程处理一条消息达到 JANK_THRESHOLD_MS 即报一次（经主 Looper 的消息日志计时，
     * 空闲时不做任何事）。主 Looper 只有一个消息日志，这里会替换掉已设的那个。
     */
    fun startJankMonitor() {
        // Only the main thread touches this variable, because the Looper calls the printer from
        // its own dispatch loop.
        var dispatchStart = 0L
        // The Looper prints a ">>>>> Dispatching" line before each message and a "<<<<< Finished"
        // line after it, so the gap between them is one message's run time.
        Looper.getMainLooper().setMessageLogging { line ->
            if (line.startsWith(">>>>> Dispatching")) {
                dispatchStart = SystemClock.uptimeMillis()
            } else if (line.startsWith("<<<<< Finished") && dispatchStart != 0L) {
                // A Finished line with no recorded start is ignored, and resetting to 0 pairs each
                // start with one finish. Example: a start at 10000 and a finish at 10750 give 750
                // ≥ 700, so a jank entry is logged.
                val blockedMs = SystemClock.uptimeMillis() - dispatchStart
                dispatchStart = 0L
                if (blockedMs >= JANK_THRESHOLD_MS) {
                    AuthUiState.log("jank", JSONObject()
                        .put("blockedMs", blockedMs)
                        .put("message", line.removePrefix("<<<<< Finished to ")).toString())
                }
            }
        }
    }

    /**
     * 内存：启动时及每 MEMORY_INTERVAL_MS 采一次 Java 堆、PSS 分项与系统可用内存。
     */
    fun startMemoryMonitor(context: Context) {
        val appContext = context.applicationContext
        // An initial delay of 0 takes the first sample immediately, and the 5-minute delay counts
        // from the end of each sample. If a sample throws, the executor cancels all later runs.
        memorySampler.scheduleWithFixedDelay({
            val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val system = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
            val runtime = Runtime.getRuntime()
            // javaHeapUsed is the allocated heap minus its free part. PSS details come from
            // MemoryStats.
            AuthUiState.log("memory", JSONObject()
                .put("javaHeapUsed", runtime.totalMemory() - runtime.freeMemory())
                .put("javaHeapMax", runtime.maxMemory())
                .put("nativeHeapAllocated", Debug.getNativeHeapAllocatedSize())
                .put("availMem", system.availMem)
                .put("lowMemory", system.lowMemory)
                .put("pss", MemoryStats().collect()).toString())
        }, 0, MEMORY_INTERVAL_MS, TimeUnit.MILLISECONDS)
    }

    /**
     * 设备信息：系统版本、ABI、屏幕、内存总量、语言与时区，报一次。
     */
    fun reportDeviceInfo(context: Context) {
        // If DensityAdapter has already rewritten this context's metrics, densityDpi reports the
        // adapted value.
        val metrics = context.resources.displayMetrics
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val system = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        AuthUiState.log("device", JSONObject()
            .put("brand", Build.BRAND)
            .put("model", Build.MODEL)
            .put("sdkInt", Build.VERSION.SDK_INT)
            .put("release", Build.VERSION.RELEASE)
            .put("abis", JSONArray(Build.SUPPORTED_ABIS.toList()))
            .put("screen", "${metrics.widthPixels}x${metrics.heightPixels}")
            .put("densityDpi", metrics.densityDpi)
            .put("totalMem", system.totalMem)
            .put("cores", Runtime.getRuntime().availableProcessors())
            .put("locale", Locale.getDefault().toLanguageTag())
            .put("timezone", TimeZone.getDefault().id).toString())
    }
}
