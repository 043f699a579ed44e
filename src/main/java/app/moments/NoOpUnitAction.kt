/*
 * Zero-argument action whose invoke does nothing, for places that require a callback.
 */
package app.moments

private object NoOpUnitAction : () -> Unit {
    override fun invoke() {}
}
