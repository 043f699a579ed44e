/*
 * Copies a byte range from a positioned source into a buffer and parses it with an
 * HprofRecordReader whose bytesRead starts at that position.
 */
package heap

import app.heap.RealNameAuthState
import okio.Buffer
import java.io.Closeable

/** Reads single records at known positions of the hprof file. */
class RandomAccessReader(
    private val source: RealNameAuthState,
    private val header: HprofHeader
) : Closeable {

    fun <T> readRecord(position: Long, size: Long, block: HprofRecordReader.() -> T): T {
        val buffer = Buffer()
        var read = 0L
        while (read < size) {
            val bytesRead = source.read(buffer, position + read, size - read)
            // A read that returns nothing before size bytes have arrived raises an error rather
            // than looping.
            check(bytesRead > 0) { "Requested $size bytes at $position, got $read" }
            read += bytesRead
        }
        return HprofRecordReader(header, buffer, position).block()
    }

    override fun close() = source.close()
}
