package heap.index

object ByteSizeUtil {
    /** The fewest bytes that hold maxValue as an unsigned number, e.g. 255 takes 1 and 256 takes 2. */
    @JvmStatic
    fun byteSizeForUnsigned(maxValue: Long): Int {
        var value = maxValue
        var byteCount = 0
        while (value != 0L) {
            value = value shr 8
            byteCount++
        }
        return maxOf(byteCount, 1)
    }
}
