package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import com.sun.management.HotSpotDiagnosticMXBean
import java.io.File
import java.lang.management.ManagementFactory
import java.util.concurrent.TimeUnit

/** Big enough for the large-object detector, held from a static field. */
class Blob(@JvmField val bytes: ByteArray)

object LeakingHolder {
    @JvmField
    var leaked: Blob? = null
}

/**
 * Run in a JVM of its own: keeps a 4 MB Blob in LeakingHolder.leaked, then dumps the live objects
 * of that small JVM to args[0].
 */
object HeapDumpSubject {
    @JvmStatic
    fun main(args: Array<String>) {
        LeakingHolder.leaked = Blob(ByteArray(4 * 1024 * 1024))
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean::class.java).dumpHeap(args[0], true)
    }

    /** A dump made once per test run by a child JVM running main. */
    val leakingDump: File by lazy {
        val file = File.createTempFile("leaking", ".hprof")
        file.delete()
        file.deleteOnExit()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(
            java, "-Xmx64m", "-XX:TieredStopAtLevel=1", "-cp", System.getProperty("java.class.path"),
            HeapDumpSubject::class.java.name, file.path
        ).inheritIO().start()
        check(process.waitFor(2, TimeUnit.MINUTES) && process.exitValue() == 0) { "heap dump JVM failed" }
        file
    }
}
