package heap.dump

/**
 * The entries NetworkWriter writes into: entryCount entries of entrySize bytes in bytes, the last
 * one being written at position; ids take 8 bytes when isBufferTag, else 4.
 */
interface MutableStateFlow {
    val isBufferTag: Boolean
    var position: Int
    val entrySize: Int
    val entryCount: Int
    val bytes: ByteArray?
}
