/*
 * A singleton no-argument function whose invoke does nothing, for places that need a callback but
 * no action.
 */
package app.moments

object EmptyCallback : () -> Unit {
    override operator fun invoke() {
    }
}
