/*
 * Checks that heap analysis turns a session folder into a leak report. openSession lays out a
 * folder the way the monitor leaves it: a copy of the child JVM's dump plus the session's key, sdk
 * and app files. The first test calls analyzeHprof directly and reads the <session>.mem_alloc file
 * it writes into reportDir. The second test goes through onHandleWork with intent extras, expects
 * the session folder to be gone, then starts the queued JavaLeakService by hand and awaits the
 * report at the collector. Each test uses its own session id, so their folders and reports stay
 * apart.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import apm.ApmTestSupport
import com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HeapAnalysisServiceTest {
    /**
     * Created once per test instance; its application context backs the ModelResult store used by
     * both tests.
     */
    private val service = Robolectric.buildService(HeapAnalysisService::class.java).create().get()
    private val fileStore = ModelResult(service.applicationContext)
    /**
     * 2 MiB is 2,097,152 bytes, below the 4,194,304-byte array that LeakingHolder keeps, so that
     * array counts as a large object.
     */
    private val threshold = 2 * 1024 * 1024

    /** A session folder as the monitor leaves it: the hprof file and the session's keys. */
    private fun openSession(sessionId: String): File {
        val dir = fileStore.getJavaLeakSessionDir(sessionId).apply { mkdirs() }
        // leakingDump is lazy, so the first session to be opened starts the child JVM, and every
        // later session copies the same file.
        HeapDumpSubject.leakingDump.copyTo(File(dir, "dump.hprof"))
        // The first test expects these values back as the report's sampleRate and eventTime.
        File(dir, "internal-keys").writeText(
            """[{"key":"javaMemSampleRate","value":0.5},{"key":"startedTime","value":1700000000000}]"""
        )
        File(dir, "sdk").writeText("""{"name":"emas-apm","version":"1.0.0"}""")
        File(dir, "app").writeText("""{"name":"com.jiexinmishi.securechat","version":"1.0","build":1}""")
        return File(dir, "dump.hprof")
    }

    @Test
    fun analysisReportsTheLargeObjectWithItsPathFromTheStaticField() {
        val hprof = openSession("s1")

        service.analyzeHprof("s1", hprof, fileStore, threshold)

        // The report is named after the session, with the leak type as its extension.
        val report = JSONObject(File(fileStore.reportDir, "s1.mem_alloc").readText())
        assertEquals(0.5, report.getDouble("sampleRate"), 0.0)
        assertEquals(1700000000000L, report.getLong("eventTime"))
        assertEquals("emas-apm", report.getJSONObject("sdk").getString("name"))
        val payload = report.getJSONObject("payload")
        assertEquals("java_alloc", payload.getString("type"))
        val leaks = payload.getJSONArray("leaks")
        // single fails if no leak, or more than one, has this description; other entries in the
        // list are ignored.
        val leak = (0 until leaks.length()).map { leaks.getJSONObject(it) }
            .single { it.getString("shortDescription") == LeakingHolder::class.java.name + ".leaked" }
        assertEquals("byte[]", leak.getString("leakClass"))
        // 4194304 is 4 * 1024 * 1024, the array size; the full reason is the failure message.
        assertTrue(leak.getString("leakReason"), leak.getString("leakReason").startsWith("Large object used: 4194304 bytes"))
        val path = leak.getJSONArray("referencePath")
        // The path is read from its end: the holder's static field is second to last, and the
        // Blob's bytes field is last.
        val holderStep = path.getJSONObject(path.length() - 2)
        assertEquals(LeakingHolder::class.java.name, holderStep.getString("declaredClass"))
        assertEquals("leaked", holderStep.getString("reference"))
        assertEquals("STATIC_FIELD", holderStep.getString("referenceType"))
        assertEquals("NOT_LEAKING", holderStep.getString("leakingStatus"))
        val blobStep = path.getJSONObject(path.length() - 1)
        assertEquals(Blob::class.java.name, blobStep.getString("declaredClass"))
        assertEquals("bytes", blobStep.getString("reference"))
        assertEquals("INSTANCE_FIELD", blobStep.getString("referenceType"))
        assertEquals("Blob", blobStep.getString("typeName"))
        // No object watcher holds anything in that JVM, so there is no leak report.
        assertFalse(File(fileStore.reportDir, "s1.mem_leak").exists())
    }

    @Test
    fun aSessionsLeakReachesTheCollectorWithItsPath() {
        val (_, collector) = ApmTestSupport.startSdk()
        collector.use {
            ApmTestSupport.awaitStarted()
            openSession("s2")
            // The extras that onHandleWork reads; the threshold is the same one the first test
            // passes directly.
            val intent = Intent().putExtra("extra_sessionId", "s2").putExtra("extra_large_object_threshold", threshold)

            // Called by reflection so that the work runs at once on the test thread, without
            // scheduling the job.
            HeapAnalysisService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }
                .invoke(service, intent)

            // A handled session leaves no folder behind.
            assertFalse(fileStore.getJavaLeakSessionDir("s2").exists())
            // the analysis starts the sender, which sends the report to the collector
            val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService
            assertEquals(JavaLeakService::class.java.name, started.component!!.className)
            // Robolectric only records the start, so the sender is built from that intent and
            // given a start command here.
            Robolectric.buildService(JavaLeakService::class.java, started).create().startCommand(0, 1)
            // awaitReport gives null when nothing arrives, and !! turns that into a failure.
            val report = collector.awaitReport("mem_alloc")!!
            assertEquals("s2", report.getString("sessionId"))
            val leaks = report.getJSONObject("payload").getJSONArray("leaks")
            val leak = (0 until leaks.length()).map { leaks.getJSONObject(it) }
                .single { it.getString("shortDescription") == LeakingHolder::class.java.name + ".leaked" }
            val path = leak.getJSONArray("referencePath")
            assertEquals("leaked", path.getJSONObject(path.length() - 2).getString("reference"))
            assertEquals("bytes", path.getJSONObject(path.length() - 1).getString("reference"))
        }
    }
}
