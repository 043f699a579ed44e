/*
 * Static helpers for a chat app. They cover integer hash mixing, building and ordering the
 * conversation list with a locally made preview entry, and Guava-style argument and index checks
 * that throw with formatted messages. They also include a small JSON object writer, activity
 * names, process-name lookup, text-file read and write, and doubling of a 16-byte block.
 * Everything lives in the companion object and is called without an instance. The only shared
 * state is processName, which getProcessName fills and then returns on later calls; the other
 * helpers depend only on their arguments.
 */
package app.core

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.garvira.zone.app.data.remote.TokenManager
import com.google.common.base.Strings
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.MessageType
import dagger.MembersInjector
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import org.json.JSONObject

abstract class ChatUtils : MembersInjector<Any> {
    companion object {
        /**
         * Cache for getProcessName; while it is null or empty, the next call looks the name up
         * again.
         */
        var processName: String?= null

        /**
         * Multiplies, rotates left by 15 bits and multiplies again; Int overflow wraps, so every
         * input maps to some Int and 0 maps to 0.
         */
        fun murmurMixK1(k1x: Int): Int {
            var k1: Int = k1x
            k1 *= -0x3361d2af
            k1 = k1 shl 15 or (k1 ushr 17)
            k1 *= 0x1b873593
            return k1
        }

        /**
         * Runs the same three steps as murmurMixK1, so both give equal results for equal input.
         */
        fun smearHash(k1x: Int): Int {
            var k1: Int = k1x
            k1 *= -0x3361d2af
            k1 = k1 shl 15 or (k1 ushr 17)
            k1 *= 0x1b873593
            return k1
        }

        /**
         * A null object counts as hash 0, and since mixing keeps 0 as 0, hashOf(null) is 0.
         */
        fun hashOf(obj: Any?): Int {
            return murmurMixK1((obj?.hashCode() ?: 0))
        }

        // The fixed id marks the locally built preview entry
        fun createPreviewConversation(title: String, preview: String): Conversation {
            return Conversation(
                -9223372036854774807L,
                TokenManager.tenantId,
                ConversationType.SINGLE,
                null,
                null,
                title,
                null,
                preview,
                MessageType.TEXT,
                null,
                false,
                0L,
                0L,
                0,
                true,
                false,
                false,
                null,
                false,
                null,
                0L,
                0L,
                null,
                null,
                0L,
                0L,
            )
        }

        /**
         * Rebuilds the list in three steps. First it drops any old entry with the preview id, so
         * at most one preview remains. Then it puts a fresh preview in front only when the AI
         * service is off and no conversation is official. Finally it moves official entries ahead;
         * partition keeps relative order, so [A, B(official), C] becomes [B, A, C].
         */
        fun withPreviewConversation(
            title: String,
            preview: String,
            source: List<Conversation>,
            isServiceAiActive: Boolean,
        ): List<Conversation> {
            val filtered1 = source.filter { it.id != -9223372036854774807L }
            val finalSource = if (!isServiceAiActive && filtered1.none { it.isOfficial }) {
                listOf(createPreviewConversation(title, preview)) + filtered1
            } else {
                filtered1
            }
            val (official, nonOfficial) = finalSource.partition { it.isOfficial }
            return official + nonOfficial // 官方号置顶在最前
        }

        /**
         * Accepts 0 <= index < size. A negative index is reported first; only a non-negative index
         * with a negative size throws IllegalArgumentException instead. Index 5 with size 3 gives
         * "index (5) must be less than size (3)".
         */
        fun checkElementIndex(index: Int, size: Int) {
            if (index !in 0..<size) {
                throw IndexOutOfBoundsException(
                    when {
                        index < 0 -> Strings.lenientFormat("%s (%s) must not be negative", "index", index)
                        size < 0 -> throw IllegalArgumentException("negative size: $size")
                        else -> Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
                    }
                )
            }
        }

        fun checkNonNegative(value: Long, name: String) {
            if (value < 0) {
                throw IllegalArgumentException("$name ($value) must be >= 0")
            }
        }

        /**
         * Writes the entries in the HashMap's iteration order, which is not fixed.
         * JSONObject.quote adds the quotes and escapes, a null value becomes the bare literal
         * null, and an empty map gives {}.
         */
        fun appendJsonObject(builder: StringBuilder, map: HashMap<String, String?>) {
            builder.append("{")

            var isFirst = true

            map.forEach { (key, value) ->
                if (!isFirst) {
                    builder.append(",")
                }
                builder.append(JSONObject.quote(key)).append(":")
                if (value == null) {
                    builder.append("null")
                } else {
                    builder.append(JSONObject.quote(value))
                }
                isFirst = false
            }
            builder.append("}")
        }

        /**
         * A null activity gives an empty string; otherwise it returns the runtime class name,
         * which is fully qualified here and has no package in getActivitySimpleName.
         */
        @JvmStatic
        fun getActivityClassName(activity: Activity?): String {
            if (activity == null) {
                return ""
            }
            return activity::class.java.name
        }

        fun getActivitySimpleName(activity: Activity?): String {
            if (activity == null) {
                return ""
            }
            return activity::class.java.simpleName
        }

        /**
         * Throws only when the flag is false; n fills the first %s, so "n (%s) too big" with 7
         * gives "n (7) too big".
         */
        fun checkLongArgument(n: Long, errorMessageTemplate: String, long: Boolean) {
            if (!long) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, n))
            }
        }

        /**
         * Tries three sources in order and stops at the first non-empty name. They are
         * Application.getProcessName on API 28+, then ActivityThread.currentProcessName via
         * reflection, then the running process whose pid matches ours. Each step overwrites
         * processName, and a failure inside a step becomes null instead of throwing.
         */
        fun getProcessName(context: Context): String? {
            if (TextUtils.isEmpty(processName).not()) {
                return processName
            }

            // 方式1：Android P 及以上直接获取
            processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    android.app.Application.getProcessName()
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            if (TextUtils.isEmpty(processName).not()) {
                return processName
            }

            // 方式2：通过 ActivityThread 反射
            processName = try {
                val activityThreadClass = Class.forName(
                    "android.app.ActivityThread",
                    false,
                    Application::class.java.getClassLoader(),
                )
                val method = activityThreadClass.getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                method.invoke(null) as? String
            } catch (t: Throwable) {
                null
            }

            if (TextUtils.isEmpty(processName).not()) {
                return processName
            }

            // 方式3：通过 ActivityManager 兜底
            processName = try {
                val pid = android.os.Process.myPid()
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // runningAppProcesses may be null, and then the result and the cache stay null.
                manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            } catch (e: Exception) {
                null
            }

            return processName
        }

        /**
         * Replaces the file's contents, since FileWriter is opened without append; any error is
         * swallowed and nothing is reported.
         */
        fun writeTextFile(path: String, text: String) {
            try {
                BufferedWriter(FileWriter(File(path))).use { writer ->
                    writer.write(text)
                    writer.flush()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * On any error this returns an empty string, so a failed read looks the same as an empty
         * file.
         */
        fun readTextFile(path: String): String {
            return try {
                InputStreamReader(FileInputStream(path)).use { it.readText() }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Shifts the 16-byte block left by one bit as one big-endian number, carrying each byte's
         * top bit into the byte before it; any other size throws.
         */
        fun gfDoubleBlock(value: ByteArray): ByteArray {
            if (value.size != 16) {
                throw IllegalArgumentException("value must be a block.")
            }
            val result = ByteArray(16)
            for (j in 0..15) {
                result[j] = ((value[j].toInt() shl 1) and 0xFE).toByte()
                if (j < 15) {
                    result[j] = (result[j].toInt() or ((value[j + 1].toInt() shr 7) and 0x1)).toByte()
                }
            }
            // value[0] shr 7 acts on the sign-extended byte, giving -1 when its top bit is set and
            // 0 otherwise. So the last byte is XORed with 0x87 only when a bit was shifted out of
            // the top.
            result[15] = (result[15].toInt() xor (value[0].toInt() shr 7 and 0x87)).toByte()
            return result
        }

        /**
         * Unlike checkElementIndex, this accepts index == size, so it suits positions such as an
         * insertion point.
         */
        fun checkIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badIndexMessage(index, size, "index"))
            }
        }

        /**
         * Requires 0 <= start <= end <= size, and the message names the first bound that fails.
         * With start 2, end 1 and size 5, both bounds pass and the end-before-start message is
         * used.
         */
        fun checkRange(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        start < 0 || start > size -> badIndexMessage(start, size, "start index")
                        end < 0 || end > size -> badIndexMessage(end, size, "end index")
                        else -> Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                    }
                )
            }
        }

        /**
         * Only builds the text for a negative or too-large index; it throws
         * IllegalArgumentException itself when size is negative and index is not.
         */
        fun badIndexMessage(index: Int, size: Int, desc: String): String {
            return when {
                index < 0 -> Strings.lenientFormat("%s (%s) must not be negative", desc, index)
                size < 0 -> throw IllegalArgumentException("negative size: $size")
                else -> Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        fun checkNotNull(obj: Any?, message: String) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Checks only the first size slots; a size larger than args.size ends in
         * ArrayIndexOutOfBoundsException.
         */
        fun checkElementsNotNull(args: Array<Any?>, size: Int) {
            for (index in 0..<size) {
                if (args[index] == null) {
                    throw NullPointerException("at index $index")
                }
            }
        }
    }
}
