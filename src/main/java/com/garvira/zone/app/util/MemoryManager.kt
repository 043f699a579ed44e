/*
 * Reports the app's memory use and the device's free memory, drawing on the runtime heap figures,
 * Debug PSS values and the ActivityManager. Each check, log and GC call builds a fresh snapshot
 * through getMemoryInfo, and nothing is cached between calls. The ActivityManager is looked up
 * once, lazily, through a weak reference to the application context.
 */
package com.garvira.zone.app.util

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import logging.AppLogger
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MemoryManager @Inject constructor(
    context: Context,
) {
    // Weak reference to the application context
    private val contextRef = WeakReference(context.applicationContext)

    // Resolved lazily; null if the context is gone
    private val activityManager: ActivityManager? by lazy {
        contextRef.get()?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    }

    /**
     * 获取当前应用内存信息
     */
    fun getMemoryInfo(): MemoryInfo {
        val runtime = Runtime.getRuntime()
        // Used memory is the allocated heap minus its free part: a total of 64MB with 16MB free
        // gives 48MB.
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        val maxMemory = runtime.maxMemory()
        val memInfo = Debug.MemoryInfo().apply {
            Debug.getMemoryInfo(this)
        }

        // Available memory counts heap not yet allocated up to the maximum. For example, 48MB used
        // of a 256MB maximum gives 208MB available and 18% usage. PSS values are in KB, so one
        // division by 1024 yields MB.
        return MemoryInfo(
            usedMemoryMB = usedMemory / 1024 / 1024,
            maxMemoryMB = maxMemory / 1024 / 1024,
            availableMemoryMB = (maxMemory - usedMemory) / 1024 / 1024,
            usagePercent = (usedMemory.toFloat() / maxMemory * 100).toInt(),
            nativeHeapMB = memInfo.nativePss / 1024,
            dalvikHeapMB = memInfo.dalvikPss / 1024,
        )
    }

    /**
     * 获取系统剩余内存
     */
    fun getSystemAvailableMemoryMB(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        // If the manager is unavailable, this call is skipped and availMem keeps its initial
        // value.
        activityManager?.getMemoryInfo(memInfo)
        return memInfo.availMem / 1024 / 1024
    }

    /**
     * 检查是否低内存
     */
    fun isLowMemory(): Boolean {
        val info = getMemoryInfo()
        // The comparison is strict, so exactly 85% is not low.
        return info.usagePercent > 85
    }

    /**
     * 检查可用内存是否超过 20MB
     */
    fun isMemorySufficient(): Boolean {
        val info = getMemoryInfo()
        // The MB figure is already truncated, so 20.9MB counts as 20 and fails this check.
        return info.availableMemoryMB > 20
    }

    /**
     * 记录内存状态（调试用）
     */
    fun logMemoryStatus(tag: String = "MemoryCheck") {
        val info = getMemoryInfo()
        AppLogger.d(
            "[$tag] Memory: ${info.usedMemoryMB}MB / ${info.maxMemoryMB}MB " +
                "(${info.usagePercent}% used, ${info.availableMemoryMB}MB available)",
        )
    }

    /**
     * 低内存时触发 GC
     */
    fun triggerGC() {
        if (isLowMemory()) {
            AppLogger.w("[MemoryManager] Low memory detected, triggering GC")
            // This only requests a collection; the runtime may ignore it.
            System.gc()
        }
    }

    /**
     * 内存信息数据类
     */
    data class MemoryInfo(
        val usedMemoryMB: Long,
        val maxMemoryMB: Long,
        val availableMemoryMB: Long,
        val usagePercent: Int,
        val nativeHeapMB: Int,
        val dalvikHeapMB: Int,
    )
}
