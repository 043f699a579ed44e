package app.collection

/**
 * Empty array constants and binary search over the first `size` elements of sorted primitive arrays.
 * A miss returns the inverted insertion point.
 */
object BinarySearchUtils {
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any>(0)
    val EMPTY_LONGS: LongArray = LongArray(0)
    val EMPTY_INTS: IntArray = IntArray(0)

    /**
     * Only a[0 until size] is searched and must be sorted ascending. Size 0 returns -1, and a miss
     * at insertion point 2 returns -3.
     */
    fun binarySearchLong(a: LongArray, size: Int, value: Long): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            // With ushr, the midpoint stays correct even if low + high overflows Int.
            val mid = (low + high) ushr 1
            val midVal = a[mid]
            when {
                midVal < value -> low = mid + 1
                midVal > value -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
    }

    fun binarySearchInt(size: Int, value: Int, a: IntArray): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val midVal = a[mid]
            when {
                midVal < value -> low = mid + 1
                midVal > value -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
    }
}
