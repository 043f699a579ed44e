package heap.dump

/**
 * Entries of fixed size sorted by key: each is an id (4 or 8 bytes) followed by bytesPerValue
 * bytes of value. Lookups by key are binary searches.
 */
class CheckStateFlags(
    private val longIdentifiers: Boolean,
    private val bytesPerValue: Int,
    private val sortedEntries: ByteArray
) {
    private val bytesPerKey = if (longIdentifiers) 8 else 4
    private val bytesPerEntry = bytesPerKey + bytesPerValue

    val size = sortedEntries.size / bytesPerEntry

    operator fun get(key: Long): ByteArrayReader? {
        val index = indexOf(key)
        return if (index < 0) null else getAtIndex(index)
    }

    /** The index of key, or a negative number when it is absent. */
    fun indexOf(key: Long): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val middle = (low + high) ushr 1
            val middleKey = keyAt(middle)
            when {
                middleKey < key -> low = middle + 1
                middleKey > key -> high = middle - 1
                else -> return middle
            }
        }
        return -(low + 1)
    }

    fun keyAt(index: Int): Long {
        val keyIndex = index * bytesPerEntry
        return if (longIdentifiers) {
            ByteArrays.readLong(keyIndex, sortedEntries)
        } else {
            ByteArrays.readInt(keyIndex, sortedEntries).toLong() and 0xFFFFFFFFL
        }
    }

    fun getAtIndex(index: Int): ByteArrayReader =
        ByteArrayReader(sortedEntries, index * bytesPerEntry + bytesPerKey, bytesPerValue, longIdentifiers)

    fun entrySequence(): Sequence<Pair<Long, ByteArrayReader>> =
        (0 until size).asSequence().map { keyAt(it) to getAtIndex(it) }
}
