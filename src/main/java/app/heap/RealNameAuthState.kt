package app.heap

import okio.Buffer
import java.io.Closeable
import java.nio.channels.FileChannel

/**
 * Reads bytes at a given position. Variant 0 passes reads on to another RealNameAuthState and
 * keeps the read positions in owner (an OffsetTrackingSource); variant 1 reads from a FileChannel.
 */
class RealNameAuthState(
    private val variant: Int,
    private val owner: Any,
    private val delegate: Any
) : Closeable {

    /** Reads up to byteCount bytes at position into sink and returns how many were read. */
    fun read(sink: Buffer, position: Long, byteCount: Long): Long {
        return when (variant) {
            0 -> {
                val bytesRead = (delegate as RealNameAuthState).read(sink, position, byteCount)
                val tracker = owner as OffsetTrackingSource
                if (tracker.currentPosition == -1L) {
                    tracker.markPosition = position
                    tracker.currentPosition = position
                } else {
                    tracker.markPosition = minOf(tracker.markPosition, position)
                    tracker.currentPosition = maxOf(tracker.currentPosition, position)
                }
                tracker.lastPosition = position + bytesRead
                bytesRead
            }
            else -> (delegate as FileChannel).transferTo(position, byteCount, sink)
        }
    }

    override fun close() {
        when (variant) {
            0 -> (delegate as RealNameAuthState).close()
            else -> (delegate as FileChannel).close()
        }
    }
}
