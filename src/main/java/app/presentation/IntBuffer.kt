/*
 * Treats only the first size slots of data as the value, so equality, hash and text ignore any
 * capacity beyond size.
 */
package app.presentation

abstract class IntBuffer {
    @JvmField
    var size: Int = 0

    lateinit var data: IntArray

    final override fun equals(other: Any?): Boolean {
        return other is IntBuffer &&
            other.size == size &&
            (0 until size).all { data[it] == other.data[it] }
    }

    final override fun hashCode(): Int {
        return (0 until size).sumOf { data[it].hashCode() * 31 }
    }

    final override fun toString(): String {
        return "[${(0 until size).joinToString { if (it == -1) "..." else data[it].toString() }}]"
    }
}
