/*
 * Sends one monitor event through MonitorSender after the SDK has started and checks the single
 * line the collector received, split on ||, field by field. A second send with event id 0 must
 * return false and add no line.
 */
package app.counter

import apm.ApmTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtUploadTest {

    @Test
    fun monitorEventReachesTheCollectorAsOneSignedReportLine() {
        val (_, collector) = ApmTestSupport.startSdk()
        collector.use {
            ApmTestSupport.awaitStarted()
            System.setProperty("emas.rest.gateway", collector.url)

            // as the monitor logger sends a value: id 61004, "AliHAMonitor", payload, tag
            assertTrue(MonitorSender.instance.send(1700000000000L, null, 61004, "AliHAMonitor", "cpu=1|x", "perf", null))

            val fields = collector.utEvents.single().split("||")
            assertEquals(34, fields.size)
            assertEquals(ApmTestSupport.APP_KEY, fields[9])
            assertEquals("1700000000000", fields[27])
            // The | inside cpu=1|x is removed, leaving cpu=1x, and the null last argument is
            // written as -.
            assertEquals(listOf("61004", "AliHAMonitor", "cpu=1x", "perf", "-"), fields.subList(29, 34))

            // eventId 0 builds no line and sends nothing
            assertFalse(MonitorSender.instance.send(0L, null, 0, "AliHAMonitor", "p", "t", null))
            assertEquals(1, collector.utEvents.size)
        }
    }
}
