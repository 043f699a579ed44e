/*
 * Builds, compresses, signs and posts monitoring reports over HTTP, and fans a report request out
 * to registered triggers. enqueueReport hands each ReportData to a bounded thread pool. Its worker
 * calls sendReport, which assembles a JSON body from the report plus app, device, network and user
 * details, gzips it, resolves the gateway URL, and then runs setSignedHeaders, writeBody and
 * handleResponse in that order on one connection. The outcome is recorded on the report itself
 * through sent and label, so callers read results off the returned object rather than catching
 * exceptions. Construction registers a lifecycle observer, and flushReporterTriggers calls every
 * trigger in reporterTriggers outside the lock.
 */
package apm

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.ut.device.UTDevice
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPOutputStream
import app.lifecycle3.ListenerRegistry
import app.log.Logger2
import app.task.ResultCallback
import app.task.Task
import report.DeviceInfo
import report.ReportData
import report.Reporter
import app.emulator.EmulatorDetector
import util.NetworkHelper
import app.emulator.PatternHolder
import org.json.JSONObject

/**
 * 上报数据
 */
class ReportUploader(
    val context: Context,
    val apmOptions: ApmOptions,
    val apmSession: RandomId,
    logger: ReportLogger,
    val startupTime: StartupTime
) : Reporter {
    /**
     * Receives the success and error messages; failures inside sendReport are logged here and
     * mirrored in report.sent instead of being thrown.
     */
    val logger: ReportLogger = logger
    /**
     * The thread factory below takes each worker's name suffix from this counter, so the first
     * worker is ReportUploader-1 and the next is ReportUploader-2.
     */
    val requestCounter = AtomicInteger(1)
    val mainHandler = Handler(Looper.getMainLooper())
    val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /** 周期上报：间隔（毫秒）到要重排的任务。 */
    val reportsById = ConcurrentHashMap<Long, Runnable>()
    /**
     * A plain HashMap, so every read or write of it should hold triggerLock, as
     * flushReporterTriggers does.
     */
    val reporterTriggers = HashMap<Int, CopyOnWriteArrayList<ReportTrigger>>()
    val triggerLock = Any()
    /**
     * Three core threads, up to five, and idle extra threads end after 60 s. Once three tasks run,
     * the next 100 wait in the queue, then two more threads start. A further submission (106 in
     * flight) is rejected, and enqueueReport turns that into an unsent report.
     */
    val reportExecutor: ThreadPoolExecutor = ThreadPoolExecutor(3, 5, 60L, TimeUnit.SECONDS,
        ArrayBlockingQueue(100), ThreadFactory { runnable ->
            Thread(runnable, "ReportUploader-" + requestCounter.getAndIncrement())
        })

    /**
     * Each construction registers a new observer that holds this uploader.
     */
    init {
        val activityLifecycle = ActivityLifecycleObserver(this)
        ListenerRegistry.registry.register(activityLifecycle)
    }

    /**
     * 刷新reporterTriggers的所有元素
     */
    fun flushReporterTriggers() {
        // Triggers are copied while holding the lock and called after releasing it, so a slow
        // trigger, or one that touches reporterTriggers, runs without triggerLock held.
        val tempList = mutableListOf<ReportTrigger>()
        synchronized(triggerLock) {
            for (reportTriggers in reporterTriggers.values) {
                tempList.addAll(reportTriggers.toList())
            }
        }
        for (trigger in tempList) {
            // A throwing trigger is logged and the remaining triggers still run.
            try {
                trigger.onReport()
            } catch (e: Exception) {
                logger.error("trigger report error.", e)
            }
        }
    }

    /**
     * Must run before writeBody, because request properties cannot be set once the output stream
     * is opened. The signature is an HMAC, keyed with appSecret, over appKey followed by the
     * lowercase hex SHA-256 of the exact gzip bytes that writeBody sends.
     */
    fun setSignedHeaders(urlConnection: HttpURLConnection, bytes: ByteArray) {
        with(urlConnection) {
            readTimeout = 10000
            connectTimeout = 10000
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/octet-stream")
            setRequestProperty("x-apm-app-key", apmOptions.appKey)
            setRequestProperty("x-apm-signature-algorithm", "EMAS-HMAC-V1")
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(bytes)
            val hex = digest.digest().let { digestBytes ->
                buildString {
                    for (byte in digestBytes) {
                        // Masking with 255 turns the signed byte into 0..255: -1 becomes 255,
                        // giving "ff". Values below 16 give one digit, so 10 gives "a", which is
                        // padded to "0a", keeping the hex at 64 characters.
                        val str = (byte.toInt() and 255).toString(16)
                        append(if (str.length < 2) "0$str" else str)
                    }
                }
            }
            val toBeSign = "${apmOptions.appKey}$hex"
            val signature = try {
                NetworkHelper.getHmac(toBeSign.toByteArray(charset("utf-8")), apmOptions.appSecret)
            } catch (e: Exception) {
                // Rethrown as IOException so that sendReport's IOException handler logs it, marks
                // the report unsent and still disconnects.
                throw IOException("report sign error.", e)
            }
            setRequestProperty("x-apm-signature", signature)
            // Declares the body as gzip, matching the GZIPOutputStream used in sendReport.
            setRequestProperty("x-apm-compression", "gzip")
        }
    }

    /**
     * Only code 200 counts as success; any other code, including 204, leaves sent false. Reading
     * responseCode completes the request, and an IOException it throws is handled by sendReport.
     */
    fun handleResponse(urlConnection: HttpURLConnection, report: ReportData, uuid: String?) {
        val responseCode = urlConnection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            var responseBody: String? = null
            // The body is read only when the report asks for it. A read error yields null instead
            // of failing the send, and lines are joined without separators.
            if (report.needResponse) {
                responseBody = runCatching {
                    urlConnection.inputStream?.use { inputStream ->
                        BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                            reader.lineSequence().joinToString("")
                        }
                    }
                }.getOrNull()
            }
            // The logged session falls back to apmSession.uuid when the report's sessionId is
            // empty, the same rule the JSON body uses.
            logger.debug("report data success. eventId=${report.eventId}, sessionId=${
                if (TextUtils.isEmpty(report.sessionId)) apmSession.uuid else report.sessionId
            }, uuid=$uuid")
            report.sent = true
            // Overwrites label with the response text, or null when the text was not requested or
            // could not be read.
            report.label = responseBody
            // 送达的报告文件（内存泄漏报告）删掉，不再重发
            report.file?.delete()
            return
        }
        // errorStream may be null; that case, like any read exception, logs an empty errorMsg.
        val errorInfo = runCatching { urlConnection.errorStream.use {
            it?.reader().use { input ->

                input?.useLines {
                    it.joinToString("")
                }
            }
        }  }.getOrNull() ?: ""
        logger.error("report data error. eventId=${report.eventId}, sessionId=${
            if (TextUtils.isEmpty(report.sessionId)) apmSession.uuid else report.sessionId
        }, uuid=$uuid, responseCode=$responseCode, errorMsg=$errorInfo", null)
        // The file is deleted only on the 200 path, so on this path any report file stays on disk.
        report.sent = false
    }

    /**
     * Returns the Task at once. It later completes with the same ReportData instance that
     * sendReport mutates. If the pool rejects the work, it completes synchronously with sent false
     * and makes no network attempt.
     */
    override fun enqueueReport(data: ReportData): Task<ReportData> {
        val taskCompletionSource = ResultCallback<ReportData>()
        try {
            val uploadRunnable = Runnable { taskCompletionSource.complete(sendReport(data)) }
            reportExecutor.execute(uploadRunnable)
        } catch (ex: RejectedExecutionException) {
            // "report task encounter exception." is only looked at on verbose log levels
            if (Logger2.level <= 3 && (ex as Throwable) is UnknownHostException) {
                ex.message
            }
            // A full pool and queue is thus reported the same way as a failed upload: same object,
            // sent false.
            data.sent = false
            taskCompletionSource.complete(data)
        }
        return taskCompletionSource.task
    }

    // 不需要挂起 有线程池
    override fun sendReport(report: ReportData): ReportData {
        // A per-request id with PatternHolder.NON_ALNUM matches removed, then lowercased. It is
        // sent as uuid in the body and passed to handleResponse, so log lines can be matched to
        // one request.
        val id = PatternHolder.NON_ALNUM.matcher(
            UUID.randomUUID().toString()
        ).replaceAll("").lowercase()
        val context = context
        // Any exception while building the body, such as a PackageManager lookup or a
        // system-service cast, is caught here. It is logged and leads to returning the report
        // unsent without opening a connection.
        val runCatching = runCatching {
            val jSONObject = JSONObject().apply {
                put("eventId", report.eventId)
                put("eventTime", report.eventTime)
                // Reports without a launchTime get the process startup time from startupTime.
                put("launchTime", report.launchTime ?: startupTime.epochMillis)
                put("payload", report.payload)
                with(report.sdk) {
                    put("sdk", JSONObject().apply {
                        put("name", name)
                        put("version", version)
                    })
                }
                put("sampleRate", report.sampleRate)
                put("sessionId", if (TextUtils.isEmpty(report.sessionId)) apmSession.uuid else report.sessionId)
                put("protocolVersion", "1.0")
                put("platform", "android")
                put("utdid", UTDevice.getUtdid(context))
                put("uuid", id)
                val appInfo = report.appInfo
                if (appInfo != null) {
                    put("app", appInfo.toJson())
                } else {
                    val packageName = context.packageName
                    // A null versionName is sent as "0.0".
                    val applicationVersionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0"
                    val applicationVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        // On API 28 and above, toInt keeps only the low 32 bits of
                        // longVersionCode; older APIs use versionCode directly.
                        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
                    else
                        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                    // The app object's channel comes from apmOptions.deviceId and is omitted when
                    // that is null.
                    val channel = apmOptions.deviceId
                    put("app", JSONObject().apply {
                        put("name", packageName)
                        put("version", applicationVersionName)
                        put("build", applicationVersionCode)
                        if (channel != null) {
                            put("channel", channel)
                        }
                    })
                }
                val brand = Build.BRAND
                val model = Build.MODEL
                val version = Build.VERSION.RELEASE

                val emulator = EmulatorDetector.instance
                val locale = try {
                    Locale.getDefault().language
                } catch (e: Exception) {
                    ""
                }
                val resolution = try {
                    var width = context.resources.displayMetrics.widthPixels
                    var height = context.resources.displayMetrics.heightPixels
                    // Swaps so the longer side comes first regardless of orientation: 2400×1080 in
                    // landscape still gives "2400*1080".
                    if (width > height) {
                        width = height.also { height = width }
                    }
                    "$height*$width"
                } catch (e: Exception) {
                    ""
                }
                val abiCode = EmulatorDetector.getAbiCode()
                val cpuCount = Runtime.getRuntime().availableProcessors()

                val memoryInfo = android.app.ActivityManager.MemoryInfo()
                (context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).getMemoryInfo(memoryInfo)
                val memory = memoryInfo.totalMem
                val disk = kotlin.run {
                    try {
                        with(StatFs(Environment.getDataDirectory().path)) {
                            // Total bytes of the data partition (block count × block size), or 0
                            // if StatFs fails.
                            blockCountLong * blockSizeLong
                        }
                    } catch (ex: Exception) {
                        0L
                    }
                }
                val isEmulator = emulator.isEmulator(context)
                // Bit flags: 1 for emulator, 2 for rooted, 4 for a connected or awaited debugger.
                // A rooted emulator without a debugger gives 3.
                var dx = 0
                if (emulator.isEmulator(context)) {
                    dx = 1
                }
                if (emulator.isRooted(context)) {
                    dx = dx or 2
                }
                if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                    dx = dx or 4
                }

                val manufacturer = Build.MANUFACTURER
                val device = Build.PRODUCT
                val rooted = emulator.isRooted(context)

                put("device", DeviceInfo(brand, model, version, locale, resolution, abiCode, cpuCount, memory, disk,
                    isEmulator, dx, manufacturer, device, rooted
                ).toJson())

                put("network", JSONObject().apply {
                    // The carrier is the operator name from TelephonyManager; the access type
                    // comes from NetworkHelper.getAccess.
                    val carrierName = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
                    put("carrier", carrierName)
                    put("access", NetworkHelper.getAccess(context))
                })
                // The user object is added only if at least one SdkInfo value is non-empty. Each
                // read holds the SdkInfo.instance lock, and a missing value is sent as "".
                if (!TextUtils.isEmpty(synchronized(SdkInfo.instance) { SdkInfo.appName }) || !TextUtils
                        .isEmpty(synchronized(SdkInfo.instance) { SdkInfo.versionName })
                ) {
                    put("user", JSONObject().apply {
                        put("", synchronized(SdkInfo.instance) { SdkInfo.appName } ?: "")
                        put("nick", synchronized(SdkInfo.instance) {
                            SdkInfo.versionName
                        } ?: "")
                    })
                }
                // clientTime is the moment the body is built, unlike eventTime, which comes from
                // the report.
                put("clientTime", System.currentTimeMillis())
            }
            jSONObject.toString()
        }.onFailure {
            logger.error("report body build error. eventId=${report.eventId}, sessionId=${report.sessionId}, errorMsg=${it.message}", null)
        }
        val json = runCatching.getOrNull()
        val bodyStr = if (json != null) {
            kotlin.runCatching {
                ByteArrayOutputStream().use { outStream ->
                    GZIPOutputStream(outStream).use { gzipOutStream ->
                        gzipOutStream.write(json.toByteArray())
                        // finish writes the remaining compressed data and the gzip trailer before
                        // the bytes are taken; without it the captured body would be incomplete.
                        gzipOutStream.finish()
                        outStream.toByteArray()
                    }
                }
            }.onFailure {
                logger.error("report body zip error. errorMsg：" + it.message, null)
            }.getOrNull()
        } else {
            null
        }
        // A null body covers both a JSON build failure and a gzip failure; either way the report
        // returns before any network work.
        if (bodyStr == null) {
            logger.error("report data has error when transform to json. eventId=${report.eventId}, sessionId=${report.sessionId}", null)
            report.sent = false
            return report
        }

        // A report without a path uploads to "/log/upload".
        val path = "/${report.path?.trimStart(*charArrayOf()) ?: "log/upload"}"
        // The first call resolves enabled and stores it, so later calls skip the lookup. It
        // defaults to true, and manifest metadata emas_apm_pre_enable=true makes it false, which
        // selects the pre-release gateway property.
        val online = apmOptions.enabled ?: kotlin.run {
            apmOptions.enabled = true
            val optionsContext = apmOptions.application
            val packageManager = optionsContext.packageManager
            if (packageManager != null) {
                try {
                    val applicationInfo = packageManager.getApplicationInfo(optionsContext.packageName,
                        PackageManager.GET_META_DATA)
                    if (applicationInfo != null) {
                        val metaData = applicationInfo.metaData
                        if (metaData != null && metaData.containsKey("emas_apm_pre_enable")) {
                            apmOptions.enabled = !applicationInfo.metaData.getBoolean("emas_apm_pre_enable")
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }
            apmOptions.enabled!!
        }
        // 网关地址取自设置（系统属性）emas.apm.gateway，预发环境为 emas.apm.pre.gateway；默认都是本机的替身收集器
        val baseUrl = System.getProperty(if (online) "emas.apm.gateway" else "emas.apm.pre.gateway")
            ?: "http://localhost:8089"
        val uploadUrl = "$baseUrl$path"
        // If opening the connection fails, the report is marked unsent. Otherwise the steps run as
        // sign, write, read response; an IOException from any of them marks the report unsent, and
        // disconnect always runs.
        kotlin.runCatching {
            URL(uploadUrl).openConnection() as HttpURLConnection
        }.onFailure {
            logger.error("report data error. errorMsg：" + it.message, it)
            report.sent = false
        }.onSuccess {
            val urlConnection = it
            try {
                setSignedHeaders(urlConnection, bodyStr)
                writeBody(urlConnection, bodyStr)
                handleResponse(urlConnection, report, id)
            } catch (e: IOException) {
                logger.error("report data fail.", e)
                report.sent = false
            } finally {
                urlConnection.disconnect()
            }
        }
        // Returns the same instance it received, now carrying sent and possibly label.
        return report
    }

    companion object {
        @JvmStatic
        fun writeBody(urlConnection: HttpURLConnection, body: ByteArray) {
            // use closes the output stream after the write; setSignedHeaders must already have run
            // on this connection.
            urlConnection.outputStream.use {
                it.write(body)
                it.flush()
            }
        }
    }
}
