package heap.dump

import net.io.NetworkWriter

/**
 * Collects entries of an id and bytesPerValue bytes of value, in any order; build sorts them by
 * id into a CheckStateFlags.
 */
class UnsortedByteEntries(
    private val bytesPerValue: Int,
    private val longIdentifiers: Boolean,
    initialCapacity: Int
) : MutableStateFlow {
    private val bytesPerKey = if (longIdentifiers) 8 else 4
    private val bytesPerEntry = bytesPerKey + bytesPerValue
    private var entries = ByteArray(maxOf(initialCapacity, 1) * bytesPerEntry)
    private var assigned = 0

    override val isBufferTag get() = longIdentifiers
    override var position = 0
    override val entrySize get() = bytesPerEntry
    override val entryCount get() = assigned
    override val bytes get() = entries

    /** Writes the values of the entry being appended. */
    private val writer = NetworkWriter().also { it.handler = this }

    /** Starts a new entry for key; its value is written with the write functions below. */
    fun append(key: Long): UnsortedByteEntries {
        if ((assigned + 1) * bytesPerEntry > entries.size) {
            entries = entries.copyOf(entries.size * 2)
        }
        assigned++
        position = 0
        writeId(key)
        return this
    }

    fun writeId(value: Long) = writer.putLong(value)

    fun writeInt(value: Int) = writer.putInt(value)

    fun writeByte(value: Byte) {
        entries[(assigned - 1) * bytesPerEntry + position++] = value
    }

    /** Writes the byteCount low bytes of value, highest first. */
    fun writeTruncatedLong(value: Long, byteCount: Int) = writer.putLongBytes(byteCount, value)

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
