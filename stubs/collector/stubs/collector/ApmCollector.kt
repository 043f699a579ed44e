// Stand-in for the EMAS APM collector (apm-gateway): a tiny in-process HTTP server on this machine for tests.
// It answers the settings endpoint (POST /device/setting/sample) and the upload endpoint (any other POST path,
// e.g. /log/upload), checks the x-apm-app-key / x-apm-signature headers the SDK sends, and keeps every upload
// so that a test can read the reports back. Point the SDK at it with the system property emas.apm.gateway = url.
// It also takes the UT (adash) event uploads of app.counter.MonitorSender (POST /upload, system property
// emas.rest.gateway = url): x-k / x-s / x-t checked, the packet (8-byte header, gzip body) unpacked, the event lines kept.
package stubs.collector

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPInputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ApmCollector(private val appKey: String, private val appSecret: String) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Uploaded reports (the JSON bodies), in arrival order. */
    val reports = CopyOnWriteArrayList<JSONObject>()

    /** Event lines of the UT uploads, in arrival order. */
    val utEvents = CopyOnWriteArrayList<String>()

    /** How many settings requests were answered. */
    val settingRequests = AtomicInteger()

    /** The "data" of the settings answer. */
    @Volatile
    var settings = JSONObject().put("crash", JSONObject().put("enabled", true).put("value", 1))

    val url: String get() = "http://localhost:" + server.address.port

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val raw = exchange.requestBody.readBytes()
        if (exchange.requestURI.path == "/upload") {
            handleUt(exchange, raw)
            return
        }
        // x-apm-signature = Base64(HmacSHA256(appSecret, appKey + hex(SHA-256(body))))
        val digest = MessageDigest.getInstance("SHA-256").digest(raw).joinToString("") { "%02x".format(it) }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(appSecret.toByteArray(), "HmacSHA256")) }
        val expected = Base64.getEncoder().encodeToString(mac.doFinal((appKey + digest).toByteArray()))
        val headers = exchange.requestHeaders
        if (exchange.requestMethod != "POST" || headers.getFirst("x-apm-app-key") != appKey ||
            headers.getFirst("x-apm-signature") != expected) {
            respond(exchange, 403, JSONObject().put("success", false).put("message", "bad signature"))
            return
        }
        val body = if (headers.getFirst("x-apm-compression") == "gzip") {
            GZIPInputStream(ByteArrayInputStream(raw)).readBytes()
        } else {
            raw
        }
        if (exchange.requestURI.path == "/device/setting/sample") {
            settingRequests.incrementAndGet()
            respond(exchange, 200, JSONObject().put("success", true).put("data", settings))
        } else {
            reports.add(JSONObject(String(body, Charsets.UTF_8)).put("path", exchange.requestURI.path))
            respond(exchange, 200, JSONObject().put("success", true))
        }
    }

    private fun handleUt(exchange: HttpExchange, raw: ByteArray) {
        // x-s = Base64(HmacSHA256(appSecret, appKey + Base64(packet))), x-t = 2
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(appSecret.toByteArray(), "HmacSHA256")) }
        val expected = Base64.getEncoder().encodeToString(mac.doFinal((appKey + Base64.getEncoder().encodeToString(raw)).toByteArray()))
        val headers = exchange.requestHeaders
        val length = if (raw.size >= 8) (raw[1].toInt() and 0xff shl 16) or (raw[2].toInt() and 0xff shl 8) or (raw[3].toInt() and 0xff) else -1
        if (exchange.requestMethod != "POST" || headers.getFirst("x-k") != appKey || headers.getFirst("x-t") != "2" ||
            headers.getFirst("x-s") != expected || length != raw.size - 8) {
            exchange.sendResponseHeaders(403, -1)
            return
        }
        val body = raw.copyOfRange(8, raw.size)
        utEvents.add(String(if (raw[5].toInt() and 1 == 1) GZIPInputStream(ByteArrayInputStream(body)).readBytes() else body, Charsets.UTF_8))
        // reply: 12-byte header, length field = size - 8, code 0 in bytes 8-11, no body
        val reply = ByteArray(12).also { it[0] = 1; it[3] = 4 }
        exchange.sendResponseHeaders(200, reply.size.toLong())
        exchange.responseBody.write(reply)
    }

    private fun respond(exchange: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The first report with this eventId, waiting up to timeoutMs for it; null if none came. */
    fun awaitReport(eventId: String, timeoutMs: Long = 10_000): JSONObject? {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            reports.firstOrNull { it.optString("eventId") == eventId }?.let { return it }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(50)
        }
    }

    override fun close() {
        server.stop(0)
        (server.executor as java.util.concurrent.ExecutorService).shutdownNow()
    }
}
