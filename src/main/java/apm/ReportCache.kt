package apm

import android.util.Log
import androidx.appcompat.app.nwk_2
import logcache.FriendActionLambda
import logcache.LogFileCache
import org.json.JSONObject
import report.ReportData
import report.Sdk
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

/**
 * 先缓存、后上传：崩溃、经 CrashlyticsTree 记下的错误和性能数据先写进加密的日志缓存（logcache，
 * 以 appKey 为密钥），再逐条交给 ReportUploader 上传；一个缓存文件里的上报全部送达才删掉它，
 * 没送达的留到下次启动再传。Apm 起来之前交来的上报先留在内存里，第一次 flush 时补写。
 */
class ReportCache(
    options: ApmOptions,
    private val uploader: ReportUploader,
    private val executor: Executor
) {
    private val cache = LogFileCache(options.application, "apm", options.appKey, "report")

    init {
        instance = this
        executor.execute { flush() }
    }

    /** 同步写进缓存：崩溃时进程随后就退出，写完才能返回。 */
    fun record(eventId: String, payload: JSONObject, time: Long = System.currentTimeMillis()) {
        cache.writeBatch(nwk_2(arrayListOf(FriendActionLambda(eventId, payload.toString(), time))))
    }

    /** 补写内存里的上报，再把缓存文件从旧到新逐个上传；本进程里每个文件只取一次。 */
    fun flush() {
        while (true) {
            val (eventId, payload, time) = pending.poll() ?: break
            record(eventId, payload, time)
        }
        while (true) {
            val batch = cache.loadBatch() ?: return
            var sent = true
            @Suppress("UNCHECKED_CAST")
            for (entry in batch.nav as List<FriendActionLambda>) {
                val report = ReportData(entry.eventId, entry.timestamp, null, JSONObject(entry.rawLog),
                    Sdk("1.7.0", "apm"), null, 1.0f, null, null, null, null, false)
                if (!uploader.sendReport(report).sent) {
                    sent = false
                }
            }
            if (sent && !File(batch.path).delete()) {
                Log.w("Apm", "cached report not deleted: " + batch.path)
            }
        }
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: ReportCache? = null

        private val pending = ConcurrentLinkedQueue<Triple<String, JSONObject, Long>>()

        /** 交来一条上报：Apm 起来后在后台写缓存并上传，之前先留在内存里。 */
        @JvmStatic
        fun report(eventId: String, payload: JSONObject) {
            pending.add(Triple(eventId, payload, System.currentTimeMillis()))
            val cache = instance ?: return
            cache.executor.execute { cache.flush() }
        }
    }
}
