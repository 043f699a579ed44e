/*
 * Analyzes heap dumps stored per session and turns the leaks and large objects it finds into JSON
 * report files. onHandleWork picks either one session or every other stored session,
 * analyzeSession locates that session's hprof file, and analyzeHprof indexes the dump in two
 * passes, builds a heap graph and runs leak analysis. Results are split into a leak payload and a
 * large-object payload, and writeReport merges each with the session's metadata files. Afterwards
 * the session directory is removed and a sender service is started. Any throwable during analysis
 * also removes the session directory, so a dump that fails is not left for a later run.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import heap.collections.LongSet
import heap.LeakingObjectFinder
import heap.AnalysisFailure
import heap.AnalysisSuccess
import heap.AndroidObjectInspectors
import heap.BaseImmutableCollection
import heap.ComposableScreenP
import heap.DefaultObjectInspectors
import app.heap.HeapGraph
import heap.HprofVersion
import heap.LeakAnalyzer
import app.heap.OffsetTrackingSource
import heap.PrimitiveReader
import heap.RandomAccessReader
import app.heap.RealNameAuthJob
import heap.RecordTag
import heap.ReferenceMatcher
import heap.ReferenceMatcherSet
import heap.index.FieldsVisitor
import heap.dump.NativeMemoryHolder
import heap.index.NativeSizeMapper
import heap.dump.StringCache
import heap.index.TrackerVisitor
import kotlin.jvm.internal.Ref
import logging.AppLogger
import heap.index.ByteSizeUtil
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.EnumSet
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 分析会话 hprof 文件的 service
 * 可以只分析指定的 session，也可以逐个分析所有旧 session
 */
class HeapAnalysisService : JobIntentService() {

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * 在指定目录下查找包含指定文件名字符串的第一个文件
         * @param dir 要搜索的目录
         * @param fileName 用于匹配的文件名字符串
         * @return 找到的第一个匹配的 File 对象，如果没有找到则返回 null
         */
        fun findSessionFile(dir: File, fileName: String): File? {
            // Walks the whole tree including subdirectories and matches by substring, so any file
            // whose name merely contains the text counts; "first" is whatever the walk order
            // yields, and all matches are collected before one is picked.
            val iterator = dir.walkTopDown()
                .filter { it.isFile }
                .filter { it.name.contains(fileName) }.toList()
            // Returns null when nothing matched, which every caller treats as "this optional file
            // is absent".
            return if (iterator.isEmpty()) {
                null
            } else {
                iterator[0]
            }
        }

        /**
         * 将分析结果写入报告文件
         *
         * @param fileStore hprof 文件存储辅助工具
         * @param result 待写入的泄漏数据
         * @param hprofFile hprof 文件，从中提取 hprofSize
         * @param timer 内存分析结果，从中提取 analysisDurationMillis
         * @param sessionId 当前采样会话的唯一标识符
         */
        @Throws(IOException::class, JSONException::class)
        fun writeReport(
            fileStore: ModelResult,
            result: Payload,
            hprofFile: File,
            timer: ComposableScreenP,
            sessionId: String
        ) {
            // A payload with no leaks produces no report file at all, so calling this for both
            // payloads is harmless when one is empty.
            if (result.leaks.isEmpty()) {
                return
            }

            // The report is named from the session id and the payload's leak type, for example
            // session abc gives abc.<leakType>, so the leak and large-object reports of one
            // session do not overwrite each other.
            val reportFile = File(fileStore.reportDir, sessionId + "." + result.leakType)

            val payloadObj = JSONObject()
            try {
                payloadObj.put("type", result.type)
                payloadObj.put("startAt", result.startAt)
                val leaks = JSONArray()
                // Entries for which leakToJson returns null are left out of the array rather than
                // failing the report.
                for (info: JavaLeak in result.leaks) {
                    val leakObj = JavaLeak.leakToJson(info)
                    if (leakObj != null) {
                        leaks.put(leakObj)
                    }
                }
                payloadObj.put("leaks", leaks)
            } catch (e: JSONException) {
                // A serialization failure here abandons the report silently; nothing is written
                // for this payload.
                return
            }

            // internalKeys
            val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
            // The internal-keys file is read as a JSON array of objects with "key" and "value"
            // fields; the lookups further down rely on that shape.
            val internalKeysFile = findSessionFile(sessionDir, "internal-keys")
            var internalKeysArray: JSONArray? = null
            if (internalKeysFile != null) {
                val json = internalKeysFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        internalKeysArray = JSONArray(json)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }
            // When the file is missing, empty or not valid JSON, a fresh array is used, but then
            // sampleRate and startedTime cannot be found below and no report is written.
            if (internalKeysArray == null) {
                internalKeysArray = JSONArray()
            }
            // hprofSize
            internalKeysArray.put(
                JSONObject().apply {
                    put("key", "hprofSize")
                    // File length in bytes at the time the report is built.
                    put("value", hprofFile.length()) // 作为long值放入JSON
                }
            )
            // analysisDurationMillis
            internalKeysArray.put(
                JSONObject().apply {
                    put("key", "analysisDurationMillis")
                    put("value", timer.analysisDurationMillis) // 作为long值放入JSON
                }
            )
            payloadObj.put("internalKeys", internalKeysArray)

            // Same directory as sessionDir above; the remaining metadata files are all looked up
            // there.
            val sessionInfoDir = fileStore.getJavaLeakSessionDir(sessionId)

            // device
            var deviceFile = findSessionFile(sessionInfoDir, "device")
            // Device, user, memory and network data are optional: a missing, empty or unparsable
            // file just leaves that key out of the payload.
            if (deviceFile != null) {
                val json = deviceFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val deviceObj = JSONObject(json)
                        payloadObj.put("device", deviceObj)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }

            // customAttributes
            var customKeysFile = findSessionFile(sessionInfoDir, "custom-keys")
            if (customKeysFile != null) {
                val json = customKeysFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val customKeysArray = JSONArray(json)
                        // An empty custom-keys array is not added, so customAttributes only
                        // appears when there is at least one entry.
                        if (customKeysArray.length() > 0) {
                            payloadObj.put("customAttributes", customKeysArray)
                        }
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }

            // user
            val userFile = findSessionFile(sessionInfoDir, "user")
            if (userFile != null) {
                val json = userFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val userObj = JSONObject(json)
                        payloadObj.put("user", userObj)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }
            // mem
            val memFile = findSessionFile(sessionInfoDir, "mem")
            if (memFile != null) {
                val json = memFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val memObj = JSONObject(json)
                        // Stored under "memory" even though the file is matched by "mem".
                        payloadObj.put("memory", memObj)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }
            // network
            val networkFile = findSessionFile(sessionInfoDir, "network")
            if (networkFile != null) {
                val json = networkFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val networkObj = JSONObject(json)
                        payloadObj.put("network", networkObj)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }

            // report 的一级属性：payload、sampleRate、eventTime、launchTime、sdk、app
            val reportObj = JSONObject()
            // payload（包含 leaks、internalKeys、device、user、memory、network、customAttributes 等属性）
            reportObj.put("payload", payloadObj)

            // sampleRate
            var sampleRate: Double? = null
            // Linear scan where the first matching key wins; a non-object element makes
            // getJSONObject throw, which propagates out of this method to analyzeSession.
            for (i in 0 until internalKeysArray.length()) {
                val pair = internalKeysArray.getJSONObject(i)
                val key = pair.getString("key")
                if (key == "javaMemSampleRate") {
                    sampleRate = pair.getDouble("value")
                    break
                }
            }
            // sampleRate is required: without a javaMemSampleRate entry the method returns and no
            // report file is written.
            if (sampleRate != null) {
                reportObj.put("sampleRate", sampleRate)
            } else {
                return
            }

            // eventTime
            var eventTime: Long? = null
            for (i in 0 until internalKeysArray.length()) {
                val pair = internalKeysArray.getJSONObject(i)
                val key = pair.getString("key")
                if (key == "startedTime") {
                    eventTime = pair.getLong("value")
                    break
                }
            }
            // eventTime is likewise required and comes from the startedTime entry; a missing entry
            // ends the method without a report.
            if (eventTime != null) {
                reportObj.put("eventTime", eventTime)
            } else {
                return
            }

            // launchTime
            var launchTime: Long? = null
            for (i in 0 until internalKeysArray.length()) {
                val pair = internalKeysArray.getJSONObject(i)
                val key = pair.getString("key")
                if (key == "launchTime") {
                    launchTime = pair.getLong("value")
                    break
                }
            }
            // launchTime is optional and is simply omitted when absent.
            if (launchTime != null) {
                reportObj.put("launchTime", launchTime)
            }

            // sdk
            val sdkDir = fileStore.getJavaLeakSessionDir(sessionId)
            // The sdk and app objects go at the report's top level beside payload, not inside it.
            val sdkFile = findSessionFile(sdkDir, "sdk")
            if (sdkFile != null) {
                val json = sdkFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val sdkObj = JSONObject(json)
                        reportObj.put("sdk", sdkObj)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }

            // app
            val appDir = fileStore.getJavaLeakSessionDir(sessionId)
            val appFile = findSessionFile(appDir, "app")
            if (appFile != null) {
                val json = appFile.readText()
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val sdkObj = JSONObject(json)
                        reportObj.put("app", sdkObj)
                    } catch (e: JSONException) {
                        // Ignore
                    }
                }
            }

            // 写入文件
            reportFile.writeText(reportObj.toString())
        }
    }

    /**
     * Builds an index over the hprof in two passes: the first counts records and finds the largest
     * size of each kind, and those maxima set the byte widths the second pass uses when writing
     * its packed indexes. The indexes, string tables and GC roots then feed a StringCache, which
     * backs a HeapGraph read through random access. Leak analysis runs on that graph, and the
     * results are turned into payloads and written out as reports.
     */
    @Throws(IOException::class, JSONException::class)
    fun analyzeHprof(
        sessionId: String,
        hprofFile: File,
        fileStore: ModelResult,
        largeObjectThreshold: Int
    ) {
        val hprofSourceProvider = RealNameAuthJob(hprofFile)
        val rawSource = OffsetTrackingSource(hprofSourceProvider)
        // 需要建立索引的 GC root 记录类型
        val indexedGcRootTags = EnumSet.of(
            RecordTag.ROOT_JNI_GLOBAL,
            RecordTag.ROOT_JAVA_FRAME,
            RecordTag.ROOT_JNI_LOCAL,
            RecordTag.ROOT_MONITOR_USED,
            RecordTag.ROOT_NATIVE_STACK,
            RecordTag.ROOT_STICKY_CLASS,
            RecordTag.ROOT_THREAD_BLOCK,
            RecordTag.ROOT_THREAD_OBJECT,
            RecordTag.ROOT_JNI_MONITOR
        )

        // The header is read through a separate source that use closes right away; the record
        // passes below go through rawSource instead.
        val hprofHeader =
            hprofSourceProvider.source.use { source ->
                BaseImmutableCollection.readHeader(source)
            }
        val hprofReader = PrimitiveReader(rawSource, hprofHeader)

        // Ref holders let TrackerVisitor write counts and maxima that stay visible here after the
        // first pass returns.
        val maxClassSize = Ref.LongRef()
        val maxInstanceSize = Ref.LongRef()
        val maxObjectArraySize = Ref.LongRef()
        val maxPrimitiveArraySize = Ref.LongRef()
        val classCount = Ref.IntRef()
        val instanceCount = Ref.IntRef()
        val objectArrayCount = Ref.IntRef()
        val primitiveArrayCount = Ref.IntRef()
        val classFieldsTotalBytes = Ref.IntRef()
        val stickyClassGcRootIds = LongSet(4)

        // 第一遍扫描：统计各类对象记录的数量与最大尺寸
        val bytesRead = hprofReader.readRecords(
            EnumSet.of(
                RecordTag.CLASS_DUMP,
                RecordTag.INSTANCE_DUMP,
                RecordTag.OBJECT_ARRAY_DUMP,
                RecordTag.PRIMITIVE_ARRAY_DUMP,
                RecordTag.ROOT_STICKY_CLASS
            ),
            TrackerVisitor(
                classCount,
                maxClassSize,
                classFieldsTotalBytes,
                instanceCount,
                maxInstanceSize,
                objectArrayCount,
                maxObjectArraySize,
                primitiveArrayCount,
                maxPrimitiveArraySize,
                stickyClassGcRootIds
            )
        )
        // Each maximum is turned into the number of bytes needed to store it unsigned, so every
        // index entry of that kind uses the smallest width that fits the largest record.
        val bytesForClassSize = ByteSizeUtil.byteSizeForUnsigned(maxClassSize.element)
        val bytesForInstanceSize = ByteSizeUtil.byteSizeForUnsigned(maxInstanceSize.element)
        val bytesForObjectArraySize = ByteSizeUtil.byteSizeForUnsigned(maxObjectArraySize.element)
        val bytesForPrimitiveArraySize = ByteSizeUtil.byteSizeForUnsigned(maxPrimitiveArraySize.element)

        // The first pass's counts, total bytes read and byte widths size the second pass's
        // buffers, so both passes must see the same records for the check below to hold.
        val listener =
            FieldsVisitor(
                hprofHeader.identifierByteSize == 8,
                bytesRead,
                classCount.element,
                instanceCount.element,
                objectArrayCount.element,
                primitiveArrayCount.element,
                bytesForClassSize,
                bytesForInstanceSize,
                bytesForObjectArraySize,
                bytesForPrimitiveArraySize,
                classFieldsTotalBytes.element,
                stickyClassGcRootIds
            )

        // 第二遍扫描：建立字符串、类、对象与 GC root 的索引
        hprofReader.readRecords(
            EnumSet.of(
                RecordTag.STRING_IN_UTF8,
                RecordTag.LOAD_CLASS,
                RecordTag.CLASS_DUMP,
                RecordTag.INSTANCE_DUMP,
                RecordTag.OBJECT_ARRAY_DUMP,
                RecordTag.PRIMITIVE_ARRAY_DUMP
            ) + RecordTag.rootTags.intersect(indexedGcRootTags), listener
        )

        // The field byte buffer was sized from the first pass's classFieldsTotalBytes; a different
        // fill count means the passes disagreed and the dump is rejected, which analyzeSession
        // turns into deleting the session.
        if (listener.fieldBytesWritten != listener.fieldBytes.size) {
            throw IllegalArgumentException(
                "Read ${listener.fieldBytesWritten} into fields bytes instead of expected ${listener.fieldBytes.size}"
            )
        }

        val instanceIndex = listener.instanceIndex.build()
        val objectArrayIndex = listener.objectArrayIndex.build()
        val primitiveArrayIndex = listener.primitiveArrayIndex.build()
        val classIndex = listener.classIndex.build()
        // Packs every index and table from the second pass into the cache the graph reads from;
        // the header-version flag and the sticky-class root ids are passed through unchanged.
        val hprofStringCache = StringCache(
            listener.positionSize,
            listener.stringsById,
            listener.classNamesById,
            classIndex,
            instanceIndex,
            objectArrayIndex,
            primitiveArrayIndex,
            listener.gcRoots,
            bytesForClassSize,
            bytesForInstanceSize,
            bytesForObjectArraySize,
            bytesForPrimitiveArraySize,
            hprofHeader.version != HprofVersion.ANDROID,
            NativeMemoryHolder(listener.longIdentifiers, listener.fieldBytes),
            listener.classFieldsIndexSize,
            stickyClassGcRootIds
        )

        val randomAccessReader = RandomAccessReader(rawSource.buffer, hprofHeader)
        // use closes the graph and its reader when analysis ends, including on the early returns
        // below.
        HeapGraph(hprofHeader, randomAccessReader, hprofStringCache).use { heapGraph ->
            val analyzer = LeakAnalyzer {}
            val nativeSizeMapper = NativeSizeMapper(heapGraph)
            // Native sizes are computed once per graph and cached in its context under this key,
            // so later lookups reuse them.
            val nativeSizes = heapGraph.context.getOrPut(
                "AndroidNativeSizeMapper",
                { nativeSizeMapper.mapNativeSizes() }
            )
            // The threshold arrives from the intent and is -1 when the caller did not set it.
            val largeObjectDetector = LargeObjectDetector(nativeSizes, largeObjectThreshold)
            val leakingObjectFinder = LeakingObjectFinder()
            // The detector is added both as a leaking-object filter and, in the analyze call, as
            // an inspector, so large objects are reported through the same leak pipeline.
            leakingObjectFinder.filters = DefaultObjectInspectors.leakingObjectFilters + largeObjectDetector
            val referenceMatchers = ArrayList<ReferenceMatcher>()
            // Every ReferenceMatcherSet value adds its matchers to one shared list.
            for (matcherSet in EnumSet.allOf(ReferenceMatcherSet::class.java)) {
                matcherSet.addTo(referenceMatchers)
            }
            val result = analyzer.analyze(
                hprofFile,
                heapGraph,
                leakingObjectFinder,
                referenceMatchers,
                AndroidObjectInspectors.values().toList() + DefaultObjectInspectors.values() + largeObjectDetector
            )
            // Only an AnalysisFailure deletes the session directory; any other non-success result
            // returns and leaves the session files in place.
            if (result !is AnalysisSuccess) {
                if (result is AnalysisFailure) {
                    AppLogger.d("analyze failed for session=$sessionId")
                    deleteRecursively(fileStore.getJavaLeakSessionDir(sessionId))
                }
                return
            }

            // Both payloads take the hprof file's last-modified time, so the leak and large-object
            // reports of one dump share it.
            val leakPayload = Payload("java_leak", hprofFile.lastModified(), "mem_leak")
            val largeObjectPayload = Payload("java_alloc", hprofFile.lastModified(), "mem_alloc")

            for (leak in result.applicationLeaks) {
                // Only the first trace of each leak group is reported.
                val leakTrace = leak.leakTraces[0]
                val gcRootType = leakTrace.gcRootType
                val referencePath = leakTrace.referencePath
                val leakingObject = leakTrace.leakingObject
                // 跳过没有引用链或引用链过长的泄漏
                if (referencePath.isEmpty() || referencePath.size > 1000) {
                    continue
                }
                // Names the suspect reference as origin class plus field, for example com.x.Foo
                // plus mListener gives com.x.Foo.mListener; with no suspect reference it falls
                // back to the leaking object's class name.
                val leakingReference = leakTrace.suspectReferences.firstOrNull()?.let { reference ->
                    val referenceName = reference.displayName
                    reference.originObject.className + "." + referenceName
                } ?: leakTrace.leakingObject.className
                val signature = leak.signature
                val javaLeak = JavaLeak(
                    gcRootType.description,
                    leakingReference,
                    leakingObject.leakingStatusReason,
                    leakingObject.className,
                    leak.totalRetainedHeapByteSize,
                    leak.totalRetainedObjectCount,
                    signature
                )
                // Each step of the path from the GC root to the leaking object becomes one
                // ReferencePath entry, in path order.
                for (reference in referencePath) {
                    val originObject = reference.originObject
                    javaLeak.references.add(
                        ReferencePath(
                            reference.owningClassName,
                            reference.genericName,
                            reference.referenceType.toString(),
                            originObject.leakingStatus,
                            originObject.leakingStatusReason,
                            originObject.classSimpleName,
                            originObject.retainedHeapByteSize,
                            originObject.retainedObjectCount
                        )
                    )
                }
                // 每类最多保留 100 条
                if (leakingObject.leakingStatusReason.contains("Large object used")) {
                    if (largeObjectPayload.leaks.size < 100) {
                        largeObjectPayload.leaks.add(javaLeak)
                    }
                } else if (leakPayload.leaks.size < 100) {
                    leakPayload.leaks.add(javaLeak)
                }
            }

            // Library leaks are handled exactly like application leaks and share the same two
            // 100-entry caps, so application leaks fill them first.
            for (leak in result.libraryLeaks) {
                val leakTrace = leak.leakTraces[0]
                val gcRootType = leakTrace.gcRootType
                val referencePath = leakTrace.referencePath
                val leakingObject = leakTrace.leakingObject
                if (referencePath.isEmpty() || referencePath.size > 1000) {
                    continue
                }
                val leakingReference = leakTrace.suspectReferences.firstOrNull()?.let { reference ->
                    val referenceName = reference.displayName
                    reference.originObject.className + "." + referenceName
                } ?: leakTrace.leakingObject.className
                val signature = leak.signature
                val javaLeak = JavaLeak(
                    gcRootType.description,
                    leakingReference,
                    leakingObject.leakingStatusReason,
                    leakingObject.className,
                    leak.totalRetainedHeapByteSize,
                    leak.totalRetainedObjectCount,
                    signature
                )
                for (reference in referencePath) {
                    val originObject = reference.originObject
                    javaLeak.references.add(
                        ReferencePath(
                            reference.owningClassName,
                            reference.genericName,
                            reference.referenceType.toString(),
                            originObject.leakingStatus,
                            originObject.leakingStatusReason,
                            originObject.classSimpleName,
                            originObject.retainedHeapByteSize,
                            originObject.retainedObjectCount
                        )
                    )
                }
                if (leakingObject.leakingStatusReason.contains("Large object used")) {
                    if (largeObjectPayload.leaks.size < 100) {
                        largeObjectPayload.leaks.add(javaLeak)
                    }
                } else if (leakPayload.leaks.size < 100) {
                    leakPayload.leaks.add(javaLeak)
                }
            }

            AppLogger.d("find ${leakPayload.leaks.size} leaks")
            // The analysis result also supplies analysisDurationMillis to the report; a payload
            // left empty writes nothing.
            writeReport(fileStore, leakPayload, hprofFile, result, sessionId)
            AppLogger.d("find ${largeObjectPayload.leaks.size} large objects")
            writeReport(fileStore, largeObjectPayload, hprofFile, result, sessionId)
            // The session directory, including the hprof and its metadata files, is removed only
            // after both reports have been written.
            deleteRecursively(fileStore.getJavaLeakSessionDir(sessionId))

            // 有待发送的报告时启动发送
            val reportFiles = fileStore.reportDir.listFiles()
            // Checks the whole report directory, so the sender also starts when only reports from
            // earlier sessions are waiting.
            if (reportFiles != null && reportFiles.isNotEmpty()) {
                try {
                    // The sender is started by class name; when the platform refuses the start,
                    // the reports stay on disk.
                    applicationContext.startService(Intent().setClassName(applicationContext, "com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService"))
                } catch (e: IllegalStateException) {
                    // Reports stay in the report directory and are sent on a later start.
                    AppLogger.e(e, "failed to start report sender for session=$sessionId")
                }
            }
        }
    }

    /**
     * 执行内存分析任务
     *
     * @param intent 分析请求参数
     */
    override fun onHandleWork(intent: Intent) {
        // Runs on the service's background work thread, one intent at a time.
        val sessionId = intent.getStringExtra("extra_sessionId")
        val analyzeOldHprof: Boolean = intent.getBooleanExtra("extra_analysis_old_hprof", false)
        // -1 is used when the intent does not carry a threshold.
        val largeObjectThreshold = intent.getIntExtra("extra_large_object_threshold", -1)
        val storedSessionIds = ModelResult(applicationContext)
        // In the old-session mode every directory under the session root except the current id is
        // analyzed; when sessionId is null no directory equals it, so all of them are.
        if (analyzeOldHprof) {
            // 找到除当前 session 外的所有旧 session，逐个分析
            val existingSessionIds = storedSessionIds.sessionRootDir.listFiles()?.filter { it.isDirectory }
                ?.filter {
                    // nameWithoutExtension drops everything from the last dot, so the directory
                    // name must equal the session id apart from an extension.
                    it.nameWithoutExtension != sessionId
                }
            existingSessionIds?.forEach {
                analyzeSession(it.nameWithoutExtension, storedSessionIds, largeObjectThreshold)
            }
        } else {
            // In the single-session mode a missing session id means nothing is analyzed.
            if (sessionId != null) {
                analyzeSession(sessionId, storedSessionIds, largeObjectThreshold)
            }
        }
    }

    /**
     * 分析会话的内存数据
     *
     * @param sessionId 会话ID
     * @param fileStore hprof 文件存取辅助工具
     * @param largeObjectThreshold 超出该阈值的内存占用视为大内存占用
     */
    fun analyzeSession(sessionId: String, fileStore: ModelResult, largeObjectThreshold: Int) {
        // A session without an hprof file is skipped and its directory is kept.
        AppLogger.d("analyzeSessionHeap for session=$sessionId")
        val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
        val hprofFile = findSessionFile(sessionDir, "hprof")
        if (hprofFile != null) {
            try {
                analyzeHprof(
                    sessionId = sessionId,
                    hprofFile = hprofFile,
                    fileStore = fileStore,
                    largeObjectThreshold = largeObjectThreshold,
                )
            } catch (e: Throwable) {
                // Every throwable, including the field-size check and JSON errors from report
                // writing, ends with the whole session directory deleted.
                AppLogger.e(e, "failed to analyze for session=$sessionId")
                deleteRecursively(sessionDir)
            }
        }
    }

    /**
     * 递归删除目录或文件
     *
     * @param target 要删除的目录或文件
     */
    private fun deleteRecursively(target: File) {
        // Absent targets are ignored; delete results are not checked, so anything that cannot be
        // removed stays behind without an error.
        if (target.exists()) {
            if (target.isDirectory) {
                // Bottom-up order deletes each directory's children before the directory itself,
                // which is needed because a directory can only be deleted once it is empty.
                target.walkBottomUp().forEach { file ->
                    file.delete()
                }
            } else {
                target.delete()
            }
        }
    }
}
