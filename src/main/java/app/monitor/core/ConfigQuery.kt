/*
 * Runs one blocking round trip: it posts a JSON body, built by the monitor's report handler for
 * the requested keys, and parses the reply into a map. It merges that map into the monitor's page
 * timers, then rewrites the encrypted cache file from the whole timer map. A failed request only
 * logs and leaves the result null, so the timers and the file stay untouched. The file work is
 * synchronized on the page-name store, so two runs on the same monitor cannot interleave their
 * writes. It needs the monitor's context, the store's sdkId as file name and its appSecret as key.
 */
package app.monitor.core

import android.text.TextUtils
import app.crypto.ConfigCrypto
import app.network.ConfigCache
import app.network.NetworkLoader
import app.service.SettingService
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException

/**
 * Queries the setting service for the keys of a PageMonitor, keeps the answer in its timers and
 * writes them, encrypted, to its cache file (DispatchRunnable's kind 5).
 */
class ConfigQuery(private val monitor: PageMonitor, private val keys: Set<String>) : Runnable {

    override fun run() {
        val service = monitor.reportHandler
        val appContext = monitor.context
        val logger = SettingService.LOGGER
        var result: HashMap<Any?, Any?>? = null
        // Posts the requested keys to the settings endpoint and parses the reply.
        if (appContext != null) {
            var reader: BufferedReader? = null
            var stream: DataOutputStream? = null
            var connection: HttpURLConnection? = null
            try {
                connection = URL("https://setting-emas.aliyuncs.com/api/v1/config")
                    .openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false
                connection.instanceFollowRedirects = true
                connection.connectTimeout = 20000
                connection.readTimeout = 20000
                connection.setRequestProperty("Content-Type", "application/json")
                connection.connect()
                stream = DataOutputStream(connection.outputStream)
                stream.write(service.buildRequestBody(appContext, keys).toByteArray(Charsets.UTF_8))
                stream.flush()
                // Only status 200 is read; any other code is logged and the result stays null.
                if (connection.responseCode != 200) {
                    logger.warn("code: " + connection.responseCode)
                } else {
                    reader = BufferedReader(InputStreamReader(connection.inputStream, "UTF-8"))
                    val builder = StringBuilder()
                    // Line breaks are dropped, so the parser sees the body as one line.
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line)
                    }
                    result = NetworkLoader.parseConfigs(builder.toString())
                }
            } catch (e: MalformedURLException) {
                logger.error("query failed", e)
            } catch (e: IOException) {
                logger.error("query failed", e)
            } catch (e: JSONException) {
                logger.error("query failed", e)
            } catch (e: Throwable) {
                logger.error("query failed", e)
            } finally {
                // Reader and stream may still be null here when the failure came before they were
                // opened.
                NetworkLoader.closeSafely(reader)
                NetworkLoader.closeSafely(stream)
                connection?.disconnect()
            }
        }
        // An empty reply is treated like a failure: the timers and the cache file are left as they
        // were.
        if (result != null && !result.isEmpty()) {
            monitor.pageTimers.putAll(result)
            val cache = monitor.pageNameStore
            synchronized(cache) {
                val context = monitor.context
                if (context == null) return@synchronized

                val path = cache.getCacheFile(context)

                val name = cache.sdkId as String?
                if ((path.exists() || path.mkdirs()) && !TextUtils.isEmpty(name)) {
                    val target = File(path, name!!)
                    val timers = monitor.pageTimers
                    if (timers != null && !timers.isEmpty()) {
                        // Without an appSecret, or when encryption yields an empty string, the old
                        // file is kept as it was.
                        val key = cache.appSecret as String?
                        if (!TextUtils.isEmpty(key)) {
                            val encoded = ConfigCache.toJson(timers)
                            val payload = ConfigCrypto.encrypt(key, encoded)
                            if (!TextUtils.isEmpty(payload)) {
                                var writer: BufferedWriter? = null
                                try {
                                    // false opens the file in overwrite mode, so it holds only the
                                    // newest encrypted map; write errors are swallowed.
                                    writer = BufferedWriter(FileWriter(target, false))
                                    writer.write(payload)
                                    writer.flush()
                                } catch (ignored: IOException) {
                                } finally {
                                    try {
                                        writer?.close()
                                    } catch (ignored: IOException) {
                                    }
                                }
                            }
                        }
                    } else if (target.exists()) {
                        // With no timers the stale cache file is deleted.
                        target.delete()
                    }
                }
            }
        }
    }
}
