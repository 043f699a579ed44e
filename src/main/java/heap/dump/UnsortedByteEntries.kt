package heap.dump

/**
 * Collects entries of an id and bytesPerValue bytes of value, in any order; build sorts them by
 * id into a CheckStateFlags.
 */
class UnsortedByteEntries(
    private val bytesPerValue: Int,
    private val longIdentifiers: Boolean,
    initialCapacity: Int
) {
    private val bytesPerKey = if (longIdentifiers) 8 else 4
    private val bytesPerEntry = bytesPerKey + bytesPerValue
    private var entries = ByteArray(maxOf(initialCapacity, 1) * bytesPerEntry)
    private var assigned = 0
    private var writeIndex = 0

    /** Starts a new entry for key; its value is written with the write functions below. */
    fun append(key: Long): UnsortedByteEntries {
        if ((assigned + 1) * bytesPerEntry > entries.size) {
            entries = entries.copyOf(entries.size * 2)
        }
        writeIndex = assigned * bytesPerEntry
        assigned++
        writeId(key)
        return this
    }

    fun writeId(value: Long) {
        if (longIdentifiers) writeTruncatedLong(value, 8) else writeTruncatedLong(value, 4)
    }

    fun writeInt(value: Int) = writeTruncatedLong(value.toLong(), 4)

    fun writeByte(value: Byte) {
        entries[writeIndex++] = value
    }

    /** Writes the byteCount low bytes of value, highest first. */
    fun writeTruncatedLong(value: Long, byteCount: Int) {
        var shift = (byteCount - 1) * 8
        while (shift >= 0) {
            entries[writeIndex++] = (value ushr shift).toByte()
            shift -= 8
        }
    }

    fun build(): CheckStateFlags {
        val keys = LongArray(assigned) { keyAt(it) }
        val order = (0 until assigned).sortedBy { keys[it] }
        val sorted = ByteArray(assigned * bytesPerEntry)
        order.forEachIndexed { index, from ->
            System.arraycopy(entries, from * bytesPerEntry, sorted, index * bytesPerEntry, bytesPerEntry)
        }
        return CheckStateFlags(longIdentifiers, bytesPerValue, sorted)
    }

    private fun keyAt(index: Int): Long {
        val keyIndex = index * bytesPerEntry
        return if (longIdentifiers) {
            ByteArrays.readLong(keyIndex, entries)
        } else {
            ByteArrays.readInt(keyIndex, entries).toLong() and 0xFFFFFFFFL
        }
    }
}
