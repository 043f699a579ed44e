/*
 * Shared callback for Long values that ignores its argument and does nothing.
 */
package app.moments.friends

object IgnoreLongLambda : (Long) -> Unit {
    override fun invoke(ignored: Long) = Unit
}
