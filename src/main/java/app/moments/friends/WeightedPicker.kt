/*
 * Holds weights with a counter for each index and their sum, at least 1.
 */
package app.moments.friends

class WeightedPicker(
    val weights: LongArray
) {
    var lastUpdateAt: Long = 0
    val counts = IntArray(weights.size)
    val totalWeight = weights.sum().coerceAtLeast(1)
    var lastProgress = -1
}
