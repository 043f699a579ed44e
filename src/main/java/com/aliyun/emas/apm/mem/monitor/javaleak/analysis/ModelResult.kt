package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import android.content.Context
import java.io.File

/**
 * Where the Java-leak monitor keeps its files: one folder per sampling session under
 * open-sessions (hprof file and session info), and the reports waiting to be sent under reports.
 */
class ModelResult(context: Context) {
    private val javaLeakDir = File(File(context.filesDir, ".mem.monitor"), "javaLeak")

    val sessionRootDir: File get() = File(javaLeakDir, "open-sessions").apply { mkdirs() }

    val reportDir: File get() = File(javaLeakDir, "reports").apply { mkdirs() }

    fun getJavaLeakSessionDir(sessionId: String): File = File(sessionRootDir, sessionId)
}
