/*
 * A do-nothing callback taking a Long, shared through its DEFAULT instance.
 */
package app.profile.ui

internal class NoOpLongLambda : (Long) -> Unit {
    override fun invoke(p1: Long) {}
    companion object { val DEFAULT = NoOpLongLambda() }
}
