/*
 * Forwards ranges and values to standard range helpers for reversing, stepping, random picks,
 * membership tests and clamping, including clamping Dp values, which are Comparable. Each call is
 * independent.
 */
package kotlin.ranges

import androidx.compose.ui.unit.Dp
import kotlin.random.Random

fun reversedIntRange(range: IntRange): IntProgression {
    return range.reversed()
}

/**
 * stepSize must be positive or step throws IllegalArgumentException; 1..10 step 3 yields 1, 4, 7,
 * 10.
 */
fun stepIntRange(range: IntRange, stepSize: Int): IntProgression {
    return range step stepSize
}

/**
 * An empty range makes coerceIn throw IllegalArgumentException.
 */
fun coerceLongIn(value: Long, range: LongRange): Long {
    return value.coerceIn(range)
}

fun coerceIntIn(value: Int, range: IntRange): Int {
    return value.coerceIn(range)
}

fun randomLongIn(range: LongRange, rng: Random.Default): Long {
    return range.random(rng)
}

fun intRangeContainsLong(range: IntRange, value: Long): Boolean {
    return range.contains(value)
}

fun coerceDoubleAtMostOne(value: Double): Double {
    return value.coerceAtMost(1.0)
}

fun coerceFloatIn(value: Float, range: ClosedFloatingPointRange<Float>): Comparable<*> {
    return value.coerceIn(range)
}

fun coerceDpIn(value: Dp, minimum: Dp, maximum: Dp): Comparable<*> {
    return value.coerceIn(minimum, maximum)
}

fun coerceDpAtLeast(value: Dp, minimum: Dp): Comparable<*> {
    return value.coerceAtLeast(minimum)
}

fun coerceDpAtMost(value: Dp, maximum: Dp): Comparable<*> {
    return value.coerceAtMost(maximum)
}
