/*
 * Another do-nothing () -> Unit singleton; calling it has no effect.
 */
package app.moments.friends

object NoOpUnitCallback : () -> Unit {
    override fun invoke() {}
}
