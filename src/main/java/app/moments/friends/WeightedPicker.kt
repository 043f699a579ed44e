package app.moments.friends

class WeightedPicker(
    val weightByIndex: LongArray
) {
    var currentWeight: Long = 0
    val counts = IntArray(weightByIndex.size)
    /**
     * An empty array sums to 0, but totalWeight is stored as 1.
     */
    val totalWeight = weightByIndex.sum().coerceAtLeast(1)
    var lastIndex = -1
}
