/*
 * PlatformHelper carries an integer mode that switches some of its instance behaviour, and bundles
 * static helpers for building byte sources, opening media sources and serialising procedures to
 * JSON. createOptions produces a filled DefaultOptions only for mode 3, and intercept returns
 * Session.EMPTY only for mode 6. currentProcessName caches the process name in the shared
 * ProfileUiState, so the lookup runs only while that cache is empty. The companion decodes hex,
 * UTF-8, Base64 and raw bytes into ListSource values, and routes files, paths and URIs to
 * openSource. It also walks a MaxLengthFilterLambda into nested JSON through toJson, putAllToJson
 * and putValue, with a depth counter that limits how deep nested maps go.
 */
package app.util

import android.content.Context
import android.os.Process
import android.text.TextUtils
import app.context.AppContextHolder
import app.core.ProfileUiState
import app.io.ListSource
import app.io.MediaPlaybackController
import app.io.Metadata2
import app.io.RangeChecks
import app.io.internal.AbstractImmutableList
import app.io.internal.HexDigits
import app.options.BaseOptions
import app.options.impl.DefaultOptions
import app.procedure.AboutUsUiState
import app.procedure.AbstractIterator
import app.procedure.AppColors
import app.procedure.AttachmentOptionsKt
import app.procedure.MaxLengthFilterLambda
import app.procedure.Session
import app.runtime.RuntimeDefaults
import app.support.Tags
import java.io.File
import java.io.FileInputStream
import java.nio.file.Path
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PlatformHelper(@JvmField var mode: Int) : AppColors {
    // Modes 9 to 14 are kept as given, any other value falls back to 8.
    constructor(mode: Int, flags: Int) : this(
        if (mode in 9..14) mode else 8
    )

    /**
     * Every mode other than 3 yields null, so callers must handle a missing options object; the
     * items list is presized to four.
     */
    fun createOptions(): BaseOptions? = when (mode) {
        3 -> {
            val options = DefaultOptions()
            options.owner = null
            options.items = ArrayList(4)
            options.extraItems = ArrayList()
            options.index = 0
            options.count = 0
            options.locked = false
            options.values = HashMap()
            options.mode = DefaultOptions.DEFAULT_MODE
            options.dirty = false
            // The executor comes from the shared RuntimeDefaults instance, so all options built
            // here share it.
            options.executor = RuntimeDefaults.instance.executor
            options.createdAt = 0L
            options.updatedAt = 0L
            options.expiresAt = 0L
            options.enabled = true
            options.visible = true
            options.cacheable = true
            options.retryable = true
            options.debug = false
            options
        }
        else -> null
    }

    fun currentProcessName(): String? {
        val context = AppContextHolder.INSTANCE.context

        // A null or empty cached name triggers a fresh lookup; once a non-empty name is stored,
        // later calls return it without reading /proc.
        if (TextUtils.isEmpty(ProfileUiState.processName)) {
            // Reads /proc/<pid>/cmdline first and falls back to ActivityManager when that yields nothing.
            val sb = StringBuilder("/proc/")
            sb.append(Process.myPid())
            sb.append("/cmdline")
            val cmdlineFile = sb.toString()

            // A single read of at most 1024 bytes is made, so a longer cmdline is cut; read
            // returns -1 at end of stream, and the readTotal > 0 check treats that like a failed
            // read.
            val buffer = ByteArray(1024)
            var readTotal = 0
            var inStream: FileInputStream? = null
            try {
                inStream = java.io.FileInputStream(cmdlineFile)
                readTotal = inStream.read(buffer)
            } catch (ignored: Exception) {
                readTotal = 0
            } finally {
                try {
                    inStream?.close()
                } catch (ignored: Exception) {
                }
            }

            // The trim predicate it <= ' ' also removes NUL characters at either end, so a cmdline
            // such as "app:remote" followed by a NUL byte becomes "app:remote".
            val postKey = if (readTotal > 0) String(buffer, 0, readTotal).trim { it <= ' ' } else null
            // The fallback runs only when cmdline gave nothing and a context exists; it looks for
            // the running process entry whose pid matches this process.
            val key = if (TextUtils.isEmpty(postKey) && context != null) {
                ProfileUiState.processName ?: run {
                    val myPid = Process.myPid()
                    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager?
                    am?.runningAppProcesses?.find { it?.pid == myPid }?.processName
                }.also { ProfileUiState.processName = it }
            } else postKey

            // A null result leaves the cache empty, so the next call tries both sources again.
            ProfileUiState.processName = key
        }

        return ProfileUiState.processName
    }

    override fun intercept(
        iSubscription: String,
        options: AttachmentOptionsKt
    ): Session {
        // In mode 6 no session state is built at all.
        if (mode == 6) return Session.EMPTY

        // Session.EMPTY is compared by identity and stands for no session, in which case the
        // provider's current session is used.
        val finalSession = if (options.session === Session.EMPTY) {
            TextButtonContent.sessionProvider.currentSession()
        } else {
            options.session
        }

        val smgr = AboutUsUiState(iSubscription, finalSession, options.headers, options.extras)

        if (options.logEnabled) {
            // A new helper in mode 5 is attached as interceptor only when logging is enabled.
            smgr.interceptor = PlatformHelper(5)
        }

        // The caller receives an AbstractIterator built around the assembled state.
        return AbstractIterator(smgr)
    }

    companion object {
        /**
         * loadFile and fromNioPath both go through openSource with skipCache set to false.
         */
        @JvmStatic
        fun loadFile(file: File): Metadata2 = openSource(file.toString(), false)

        @JvmStatic
        fun openSource(uri: String, skipCache: Boolean): Metadata2 {
            // Each call creates its own MediaPlaybackController with the URI as source before
            // handing it to AbstractImmutableList.open.
            return AbstractImmutableList.open(MediaPlaybackController().apply { setSource(uri) }, skipCache)
        }

        @JvmStatic
        fun decodeHex(hex: String): ListSource {
            // Each output byte needs two digits, so odd lengths are rejected before any decoding.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                // The first digit of a pair is the high nibble: for "a5", 10 shl 4 is 160, plus 5
                // gives 165, which toByte stores as -91.
                val high = HexDigits.decodeHexDigit(hex[i * 2]) shl 4
                result[i] = (HexDigits.decodeHexDigit(hex[i * 2 + 1]) + high).toByte()
            }
            return ListSource(result)
        }

        @JvmStatic
        fun fromNioPath(path: Path): Metadata2 = openSource(path.toString(), false)

        @JvmStatic
        fun encodeUtf8(input: String): ListSource {
            val bytes = input.toByteArray(Charsets.UTF_8)
            val result = ListSource(bytes)
            // The source string is kept on the result alongside its encoded bytes.
            result.utf8 = input
            return result
        }

        @JvmStatic
        fun fromBytes(bytes: ByteArray): ListSource {
            val length = bytes.size
            RangeChecks.checkOffsetAndCount(bytes.size, 0, length)
            // copyOfRange gives the ListSource its own array, so later writes to the caller's
            // array do not reach it.
            return ListSource(bytes.copyOfRange(0, length))
        }

        // Accepts both the standard and the URL-safe alphabet; returns null on malformed input.
        @JvmStatic
        fun base64Decode(input: String): ListSource? {
            // Trailing '=' padding and whitespace are dropped before the output size is estimated.
            var endIndex = input.length
            while (endIndex > 0) {
                val c = input[endIndex - 1]
                if (c == '=' || c == '\n' || c == '\r' || c == ' ' || c == '\t') endIndex-- else break
            }

            // Six bits per character gives an upper bound on output bytes, for example "TWFu"
            // gives 4 * 6 / 8 = 3; embedded whitespace inflates it, which is why the array is
            // trimmed at the end.
            val n = endIndex * 6L / 8L
            var arr = ByteArray(n.toInt())

            var buffer = 0
            var next = 0
            var total = 0
            var idx = 0

            loop@ while (idx < endIndex) {
                val c = input[idx].code
                val value = when (c) {
                    in 65..90 -> c - 65
                    in 97..122 -> c - 97 + 26
                    in 48..57 -> c - 48 + 52
                    43, 45 -> 62
                    47, 95 -> 63
                    // Whitespace inside the input is skipped, while an '=' before the end falls to
                    // the else branch and fails the decode.
                    10, 13, 32, 9 -> {
                        idx++
                        continue@loop
                    }
                    else -> return null
                }
                // Each character adds six bits; after every fourth, the low 24 bits are written as
                // three bytes, high first, and older bits shifted above them are cut off by
                // toByte.
                buffer = buffer shl 6 or value
                total++
                if (total % 4 == 0) {
                    arr[next++] = (buffer shr 16).toByte()
                    arr[next++] = (buffer shr 8).toByte()
                    arr[next++] = buffer.toByte()
                }
                idx++
            }

            // Leftover characters decide the tail: one leaves only six bits and is rejected, two
            // give one byte, and three give two bytes.
            when (total % 4) {
                1 -> {
                    return null
                }
                2 -> {
                    // For "TQ" the buffer is 19 shl 6 or 16 = 1232; shl 12 then shr 16 gives 77,
                    // the byte for 'M'.
                    arr[next++] = (buffer shl 12 shr 16).toByte()
                }
                3 -> {
                    buffer = buffer shl 6
                    arr[next++] = (buffer shr 16).toByte()
                    arr[next++] = (buffer shr 8).toByte()
                }
            }

            // The array is shortened when padding, whitespace or a partial group made the estimate
            // too large.
            if (next != n.toInt()) arr = arr.copyOf(next)
            return ListSource(arr)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun putAllToJson(obj: JSONObject, map: Map<String, Any?>?, depth: Int) {
            // A null map or a depth of zero or less writes nothing; each nested map uses one
            // level, so with depth 2 a map two levels down is still added, but as an empty object.
            if (map != null && depth > 0) {
                for ((k, v) in map) {
                    putValue(obj, k, v, depth)
                }
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun putValue(obj: JSONObject, key: String, value: Any?, depth: Int) {
            // Float is widened to double, Char is stored as its code and Short as Int; other
            // values go to put(String, Object), which in org.json removes the key when the value
            // is null.
            when (value) {
                is Int -> obj.put(key, value)
                is Long -> obj.put(key, value)
                is Float -> obj.put(key, value.toDouble())
                is Double -> obj.put(key, value)
                is Boolean -> obj.put(key, value)
                is Char -> obj.put(key, value.code)
                is Short -> obj.put(key, value.toInt())
                is Map<*, *> -> {
                    // Empty maps are skipped, so their key is absent rather than an empty object.
                    if (value.size != 0) {
                        val nested = JSONObject()
                        @Suppress("UNCHECKED_CAST")
                        putAllToJson(nested, value as Map<String, Any?>, depth - 1)
                        obj.put(key, nested)
                    }
                }
                else -> obj.put(key, value)
            }
        }

        @JvmStatic
        fun toJson(procedure: MaxLengthFilterLambda): JSONObject {
            // Each section below is added to the root only when its source data is present.
            val root = JSONObject()

            val propsObj = JSONObject()
            var hasProps = false
            val props = procedure.properties
            if (props != null && props.isNotEmpty()) {
                for ((k, v) in props) {
                    // Properties are written at depth 2, so a nested map inside a property keeps
                    // one level of content.
                    putValue(propsObj, k, v, 2)
                }
                hasProps = true
            }

            val bizTags = procedure.bizTags
            if (bizTags != null && bizTags.isNotEmpty()) {
                val tagsObj = JSONObject()
                val iterator = bizTags.iterator()
                if (iterator.hasNext()) {
                    // Any biz tag ends the conversion with a NullPointerException.
                    Tags.check(iterator.next())
                    throw NullPointerException()
                }
                propsObj.put("bizTags", tagsObj)
                root.put("properties", propsObj)
            } else if (hasProps) {
                root.put("properties", propsObj)
            }

            // Stats and counters share one object; counters are written second, so a key present
            // in both keeps the counter's value.
            val statsObj = JSONObject()
            val stats = procedure.stats
            if (stats != null && stats.isNotEmpty()) {
                putAllToJson(statsObj, stats, 2)
            }
            val counters = procedure.counters
            if (counters != null && counters.isNotEmpty()) {
                putAllToJson(statsObj, counters, 2)
            }
            if (counters.isNotEmpty() || stats.isNotEmpty()) {
                root.put("stats", statsObj)
            }

            val events = procedure.events
            if (events != null && events.isNotEmpty()) {
                val eventsArr = JSONArray()
                for (event in events) {
                    val e = JSONObject()
                    e.put("timestamp", event.timestamp)
                    e.put("name", event.name)
                    // Event props go into the same object as timestamp and name and are written
                    // after them, so a prop with either key replaces that field.
                    putAllToJson(e, event.props, 2)
                    eventsArr.put(e)
                }
                root.put("events", eventsArr)
            }

            val stages = procedure.stages
            if (stages != null && stages.isNotEmpty()) {
                val stagesObj = JSONObject()
                for (stage in stages) {
                    stagesObj.put(stage.key, stage.value)
                }
                root.put("stages", stagesObj)
            }

            val subProcedures = procedure.subProcedures
            if (subProcedures != null && subProcedures.isNotEmpty()) {
                val pairArr = JSONArray()
                // Sub-procedures are serialised by calling toJson recursively, each wrapped in a
                // one-key object under its name, such as [{"load": {...}}]; repeated names stay as
                // separate array entries.
                for (pair in subProcedures) {
                    val pairObj = JSONObject()
                    val namedPair = toJson(pair)
                    pairObj.put(pair.name, namedPair)
                    pairArr.put(pairObj)
                }
                root.put("subProcedures", pairArr)
            }

            return root
        }
    }
}
