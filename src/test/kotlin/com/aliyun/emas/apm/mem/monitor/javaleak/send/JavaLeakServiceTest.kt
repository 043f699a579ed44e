/*
 * Checks that JavaLeakService sends the report files in ModelResult's report folder to the
 * collector. writeReport writes a file named <session>.<leak type>, shaped like the analysis
 * output. The first test expects the session id to be taken from the file name and eventTime to
 * arrive as launchTime, and expects the file to be deleted once it is delivered. The second test
 * sets extra_send_old with an open session id: the open session's report must stay unsent, the old
 * one must be sent, and the malformed one must be deleted.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.send

import android.content.Intent
import apm.ApmTestSupport
import com.aliyun.emas.apm.mem.monitor.javaleak.analysis.ModelResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JavaLeakServiceTest {

    /** A report as HeapAnalysisService writes it: <session>.<leak type> in the reports folder. */
    private fun writeReport(dir: File, name: String, packageName: String) = File(dir, name).apply {
        // The leaks array is empty because only the envelope fields are asserted.
        writeText(JSONObject()
            .put("payload", JSONObject().put("type", "java_alloc").put("leaks", JSONArray()))
            .put("eventTime", 1700000000000L).put("sampleRate", 0.5)
            .put("sdk", JSONObject().put("name", "emas-apm").put("version", "1.0.0"))
            .put("app", JSONObject().put("name", packageName).put("version", "1.0").put("build", 3))
            .toString())
    }

    @Test
    fun leakReportIsSentToTheCollector() {
        val (app, collector) = ApmTestSupport.startSdk()
        collector.use {
            ApmTestSupport.awaitStarted()
            // From "s1.mem_alloc" the sender takes session id "s1" and report type mem_alloc.
            val file = writeReport(ModelResult(app).reportDir, "s1.mem_alloc", app.packageName)

            // An intent with no extras.
            Robolectric.buildService(JavaLeakService::class.java, Intent()).create().startCommand(0, 1)

            val report = collector.awaitReport("mem_alloc")
            assertNotNull(report)
            assertEquals("s1", report!!.getString("sessionId"))
            assertEquals("java_alloc", report.getJSONObject("payload").getString("type"))
            // The file's eventTime arrives at the collector as launchTime.
            assertEquals(1700000000000L, report.getLong("launchTime"))
            assertEquals(3, report.getJSONObject("app").getInt("build"))
            assertEquals("/log/upload", report.getString("path"))
            // a delivered report is not kept for the next send
            val end = System.currentTimeMillis() + 5_000
            // Deletion may come after the collector has the report, so poll for up to 5 s of real
            // time, every 20 ms.
            while (file.exists() && System.currentTimeMillis() < end) Thread.sleep(20)
            assertFalse(file.exists())
        }
    }

    @Test
    fun sendingOldReportsSkipsTheOpenSessionAndDropsAMalformedReport() {
        val (app, collector) = ApmTestSupport.startSdk()
        collector.use {
            ApmTestSupport.awaitStarted()
            val dir = ModelResult(app).reportDir
            writeReport(dir, "open.mem_alloc", app.packageName)
            writeReport(dir, "old.mem_leak", app.packageName)
            val broken = File(dir, "bad.mem_leak").apply { writeText("{\"payload\":{}}") }
            // extra_sessionId names the open session, whose report is left in place.
            val intent = Intent().putExtra("extra_send_old", true).putExtra("extra_sessionId", "open")

            Robolectric.buildService(JavaLeakService::class.java, intent).create().startCommand(0, 1)

            assertEquals("old", collector.awaitReport("mem_leak")!!.getString("sessionId"))
            // A 500 ms wait with no mem_alloc report arriving shows the open session was skipped.
            assertNull(collector.awaitReport("mem_alloc", 500))
            assertFalse(broken.exists())
        }
    }
}
