/*
 * Stateless companion helpers: null-tolerant JSON readers, message and favorite mapping,
 * user-facing error text, Looper thread assertions, precondition checks, and a Poly1305 one-time
 * authenticator. poly1305Mac is the only method that calls others here; it reads key and block
 * words through readUint32LE and writes the tag through writeUint32LE.
 */
package app.guard

import android.os.Looper
import android.text.TextUtils
import app.core.LooperHandler
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import dagger.MembersInjector
import favorites.FavoriteSendPayload
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Locale
import org.json.JSONObject

abstract class AppUtils : MembersInjector<Any?> {
    companion object {
        /**
         * Yields null when the key is absent, holds JSON null, or maps to an empty or
         * whitespace-only string, so {"name":"  "} gives null rather than a blank.
         */
        fun optNonBlankString(key: String, json: JSONObject): String? {
            val raw = if (json.has(key) && !json.isNull(key)) json.optString(key) else null
            return raw?.takeIf { it.isNotBlank() }
        }

        /**
         * Absence and JSON null give null, but a present value that org.json cannot convert to a
         * number gives 0 from optLong, not null.
         */
        fun optLongOrNull(key: String, json: JSONObject): Long? {
            return if (json.has(key) && !json.isNull(key)) json.optLong(key) else null
        }

        /**
         * Confirmed means not revoked, not a system message, and a status other than PENDING,
         * SENDING or FAILED.
         */
        fun isConfirmedMessage(message: Message): Boolean {
            if (message.isRevoked) return false
            if (message.messageType == MessageType.SYSTEM) return false
            return message.status != MessageStatus.PENDING &&
                message.status != MessageStatus.SENDING &&
                message.status != MessageStatus.FAILED
        }

        fun toFavoriteItem(favorite: Favorite): FavoriteSendPayload {
            val normalizedType = favorite.type.lowercase(Locale.ROOT)
            val normalizedFileUrl = when (normalizedType) {
                "image", "video", "audio", "file", "voice" -> {
                    favorite.fileUrl?.takeIf { it.isNotBlank() } ?: favorite.content?.takeIf {
                        it.startsWith("http://") ||
                            it.startsWith("https://") ||
                            it.startsWith("content://") ||
                            it.startsWith("file://")
                    }
                }
                else -> favorite.fileUrl?.takeIf { it.isNotBlank() }
            }

            return FavoriteSendPayload(
                type = normalizedType,
                content = favorite.content,
                fileUrl = normalizedFileUrl,
                fileName = favorite.fileName,
                fileSize = favorite.fileSize,
                duration = favorite.duration,
                contactId = favorite.contactId,
                contactName = favorite.contactName,
                contactUsername = favorite.contactUsername,
            )
        }

        /**
         * ApiException is matched first so its own userMessage wins; DNS and connection failures
         * share one text, timeouts get another, and any other throwable gets a generic
         * send-failure text.
         */
        fun userMessage(e: Throwable): String = when (e) {
            is ApiException -> e.userMessage
            is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络设置"
            is SocketTimeoutException -> "连接超时，请稍后重试"
            else -> "发送失败，请稍后重试"
        }

        /** Read 4 bytes little-endian → Long (Int32 unsigned). */
        fun readUint32LE(pos: Int, buffer: ByteArray): Long =
            ((buffer[pos].toLong() and 0xffL)
                or ((buffer[pos + 1].toLong() and 0xffL) shl 8)
                or ((buffer[pos + 2].toLong() and 0xffL) shl 16)
                or ((buffer[pos + 3].toLong() and 0xffL) shl 24)) and 0xffffffffL

        /** Write Long as Int32 little-endian bytes. */
        fun writeUint32LE(buffer: ByteArray, pos: Int, n: Long) {
            // Only the low 32 bits of n reach the buffer: each pass stores the lowest byte and
            // shifts right, so 0x1_0000_0102 writes 02 01 00 00.
            var v = n
            for (i in 0..3) {
                buffer[pos + i] = (v and 0xFF).toByte()
                v = v shr 8
            }
        }

        /**
         * The first 16 key bytes give the clamped multiplier r and the last 16 give the pad s. The
         * accumulator h is held as five 26-bit limbs in Longs so limb products cannot overflow. An
         * empty message skips the loop and returns s itself.
         */
        fun poly1305Mac(key: ByteArray, message: ByteArray): ByteArray {
            require(key.size == 32) { "The key length in bytes must be 32." }

            var h0 = 0L
            var h1 = 0L
            var h2 = 0L
            var h3 = 0L
            var h4 = 0L

            val blockSize = 16
            var offset = 0
            val block = ByteArray(blockSize + 1)

            // Setup key r (constrained clamp values)
            val r0 = readUint32LE(0, key) and 0x03ffffffL
            val r1 = (readUint32LE(3, key) shr 2) and 0x03ffff03L
            val r2 = (readUint32LE(6, key) shr 4) and 0x03ffc0ffL
            val r3 = (readUint32LE(9, key) shr 6) and 0x03f03fffL
            val r4 = (readUint32LE(12, key) shr 8) and 0x000fffffL

            // Since 2^130 ≡ 5 mod p for p = 2^130 − 5, products spilling past 2^130 fold back
            // multiplied by 5; precomputing s1..s4 avoids doing this per block.
            val s1 = r1 * 5L
            val s2 = r2 * 5L
            val s3 = r3 * 5L
            val s4 = r4 * 5L

            while (offset < message.size) {
                val numToCopy = minOf(blockSize, message.size - offset)

                System.arraycopy(message, offset, block, 0, numToCopy)

                // The pad byte follows the data. A full block sets block[16], adding 2^128. A
                // short tail of n bytes sets block[n], and the fill below zeroes the rest,
                // including block[16].
                block[numToCopy] = 1

                if (numToCopy != blockSize) {
                    Arrays.fill(block, numToCopy + 1, block.size, 0.toByte())
                }

                // Adds the block to h as 26-bit limbs read from overlapping words at byte offsets
                // 0, 3, 6, 9 and 12, shifting off the bits the previous limb already took.
                h0 += readUint32LE(0, block) and 0x03ffffffL
                h1 += (readUint32LE(3, block) shr 2) and 0x03ffffffL
                h2 += (readUint32LE(6, block) shr 4) and 0x03ffffffL
                h3 += (readUint32LE(9, block) shr 6) and 0x03ffffffL
                h4 += (readUint32LE(12, block) shr 8) and 0x03ffffffL
                h4 += (block[16].toLong() shl 24)

                // Computes h·r mod p limb by limb; each term whose limb indices sum to 5 or more
                // uses the pre-multiplied s value.
                var d0 = h0 * r0 + h1 * s4 + h2 * s3 + h3 * s2 + h4 * s1
                var d1 = h0 * r1 + h1 * r0 + h2 * s4 + h3 * s3 + h4 * s2
                var d2 = h0 * r2 + h1 * r1 + h2 * r0 + h3 * s4 + h4 * s3
                var d3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * r0 + h4 * s4
                var d4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * r0

                // Carries bring each limb back under 2^26; the carry out of d4 re-enters h0 times
                // 5, and one more carry from h0 keeps it in range for the next block.
                h0 = d0 and 0x03ffffffL
                d1 += d0 shr 26

                h1 = d1 and 0x03ffffffL
                d2 += d1 shr 26

                h2 = d2 and 0x03ffffffL
                d3 += d2 shr 26

                h3 = d3 and 0x03ffffffL
                d4 += d3 shr 26

                h4 = d4 and 0x03ffffffL
                h0 += (d4 shr 26) * 5
                h1 += h0 shr 26
                h0 = h0 and 0x03ffffffL

                offset += numToCopy
            }

            h1 += h0 shr 26
            h0 = h0 and 0x03ffffffL
            h2 += h1 shr 26
            h1 = h1 and 0x03ffffffL
            h3 += h2 shr 26
            h2 = h2 and 0x03ffffffL
            h4 += h3 shr 26
            h3 = h3 and 0x03ffffffL
            h0 += (h4 shr 26) * 5
            h4 = h4 and 0x03ffffffL
            h1 += h0 shr 26
            h0 = h0 and 0x03ffffffL

            // Computes g = h + 5 − 2^130, which is h − p, so g4 goes negative exactly when h < p.
            var g0 = h0 + 5
            var g1 = h1 + (g0 shr 26)
            g0 = g0 and 0x03ffffffL
            var g2 = h2 + (g1 shr 26)
            g1 = g1 and 0x03ffffffL
            var g3 = h3 + (g2 shr 26)
            g2 = g2 and 0x03ffffffL
            var g4 = h4 + (g3 shr 26) - (1 shl 26)
            g3 = g3 and 0x03ffffffL

            // Selects without branching: a non-negative g4 gives an all-ones mask and picks g, a
            // negative g4 gives zero and keeps h.
            val mask = (g4 shr 63).inv()
            val maskinv = mask.inv()

            h0 = (h0 and maskinv) or (g0 and mask)
            h1 = (h1 and maskinv) or (g1 and mask)
            h2 = (h2 and maskinv) or (g2 and mask)
            h3 = (h3 and maskinv) or (g3 and mask)
            h4 = (h4 and maskinv) or (g4 and mask)

            // Repacks the limbs into four 32-bit words and adds s with carry through t shr 32; the
            // carry out of the top word is dropped, so the tag is (h + s) mod 2^128 in
            // little-endian order.
            var t0 = readUint32LE(16, key) + (((h0 and 0x03ffffffL) or (h1 shl 26)) and 0xffffffffL)
            val m0 = t0 and 0xffffffffL
            var t1 = readUint32LE(20, key) + (((h1 shr 6) or (h2 shl 20)) and 0xffffffffL) + (t0 shr 32)
            val m1 = t1 and 0xffffffffL
            var t2 = readUint32LE(24, key) + (((h2 shr 12) or (h3 shl 14)) and 0xffffffffL) + (t1 shr 32)
            val m2 = t2 and 0xffffffffL
            val t3 = readUint32LE(28, key) + (((h3 shr 18) or (h4 shl 8)) and 0xffffffffL) + (t2 shr 32)
            val m3 = t3 and 0xffffffffL

            val out = ByteArray(16)
            writeUint32LE(out, 0, m0)
            writeUint32LE(out, 4, m1)
            writeUint32LE(out, 8, m2)
            writeUint32LE(out, 12, m3)
            return out
        }

        /**
         * A thread with no looper has a null current looper, which never equals the target, so the
         * check fails.
         */
        fun assertOnLooper(handler: LooperHandler) {
            val current = Looper.myLooper()
            val target = handler.looper
            check(current == target) {
                "Must be called on ${target.thread.name} thread, but got ${current?.thread?.name ?: "null current looper"}."
            }
        }

        /**
         * Matches by thread name only, so a thread without a looper passes.
         */
        fun assertNotOnGoogleApiThread() {
            val current = Looper.myLooper()?.thread?.name
            check(current != "GoogleApiHandler") {
                "Must not be called on GoogleApiHandler thread."
            }
        }

        fun checkArgument(condition: Boolean, message: String?) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        fun checkNotNullReference(value: Any?) {
            if (value == null) {
                throw NullPointerException("null reference")
            }
        }

        fun checkNotEmpty(value: String?) {
            if (TextUtils.isEmpty(value)) {
                throw IllegalArgumentException("Given String is empty or null")
            }
        }

        fun checkState(condition: Boolean) {
            if (!condition) {
                throw IllegalStateException()
            }
        }

        fun checkNotNullWithMessage(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        fun checkNotEmptyWithMessage(value: String?, message: String?) {
            if (TextUtils.isEmpty(value)) {
                throw IllegalArgumentException(message)
            }
        }

        /**
         * A null message becomes the text "null" through toString, unlike checkArgument, which
         * hands a null message straight to the exception.
         */
        fun checkStateWithMessage(condition: Boolean, message: String?) {
            if (!condition) {
                throw IllegalStateException(message.toString())
            }
        }
    }
}
