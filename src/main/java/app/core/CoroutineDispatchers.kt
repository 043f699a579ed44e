package app.core

/**
 * Big-endian reads of record ids from the sorted byte arrays of the heap-dump index.
 */
object CoroutineDispatchers {

    fun readInt(index: Int, bytes: ByteArray): Int {
        var pos = index
        return (bytes[pos++].toInt() and 0xff shl 24) or
            (bytes[pos++].toInt() and 0xff shl 16) or
            (bytes[pos++].toInt() and 0xff shl 8) or
            (bytes[pos].toInt() and 0xff)
    }

    fun readLong(index: Int, bytes: ByteArray): Long {
        var pos = index
        var result = 0L
        repeat(8) { result = (result shl 8) or (bytes[pos++].toLong() and 0xffL) }
        return result
    }
}
