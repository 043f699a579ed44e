package com.aliyun.emas.apm.crash

import android.content.Context
import android.util.Log
import androidx.appcompat.app.nwk_2
import com.aliyun.emas.apm.crash.anr.ApmNativeAnr
import com.aliyun.emas.apm.crash.ndk.JniNativeApi
import org.json.JSONObject
import logcache.AuthUiState
import logcache.FocusRequestEffect
import logcache.FriendActionLambda
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 崩溃分析组件。装为默认的未捕获异常处理器（原来的处理器保留，事后照常交给它）：崩溃连同批里还没发出的
 * 上报先同步写进磁盘缓存，再在另一线程把缓存尽量当场传走，最多等 UPLOAD_WAIT_MS。同时连上 ANR（ApmNativeAnr）与
 * native 崩溃（JniNativeApi）：它们的 .so 不随应用提供，加载失败时各自静默退出。
 */
class CrashHandler(context: Context, private val cache: AuthUiState) : Thread.UncaughtExceptionHandler {

    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
        val anrStarted = ApmNativeAnr(context).initialize(File(context.filesDir, "emas-apm-anr").path)
        // native 崩溃只在 crash-analysis 库给出可写目录时记录
        val nativeCrashDir = JniNativeApi.getCrashDir()
        Log.i("Apm", "crash analysis started, anr=$anrStarted, native=${nativeCrashDir != null}")
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        try {
            val payload = JSONObject()
                .put("type", "java")
                .put("thread", thread.name)
                .put("exception", e.javaClass.name)
                .put("message", e.message ?: "")
                .put("stack", Log.getStackTraceString(e))
            val batcher = cache.appColors.batcher
            val dispatcher = batcher.dispatcher
            val entries = ArrayList<Any?>()
            synchronized(batcher) {
                batcher.pending?.let { entries.addAll(it) }
                batcher.pending = null
                batcher.pendingBytes = 0
            }
            entries.add(FriendActionLambda("crash", payload.toString(), System.currentTimeMillis()))
            dispatcher.cache.writeBatch(nwk_2(entries))
            // 上传走网络，不能在主线程上做
            val uploaded = CountDownLatch(1)
            Thread({
                try {
                    while (true) {
                        val batch = dispatcher.cache.loadBatch() ?: break
                        FocusRequestEffect(dispatcher, batch, dispatcher.running, dispatcher.pendingCount).run()
                    }
                } finally {
                    uploaded.countDown()
                }
            }, "CrashReporterAdapter:crash").start()
            uploaded.await(UPLOAD_WAIT_MS, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            Log.w("Apm", "crash report failed", t)
        } finally {
            previous?.uncaughtException(thread, e)
        }
    }

    companion object {
        const val UPLOAD_WAIT_MS = 5000L
    }
}
