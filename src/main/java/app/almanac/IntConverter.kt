/*
 * Maps a Number to Int?: variant 0 converts a non-null input with toInt, and any other variant
 * returns null.
 */
package app.almanac

class IntConverter(private val variant: Int) : (Number?) -> Int? {
    override fun invoke(p1: Number?): Int? {
        return when (variant) {
            0 -> p1!!.toInt()
            else -> null
        }
    }

    companion object {
        val intConverter = IntConverter(0)
        val nullConverter = IntConverter(1)
    }
}
