/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package app.moments

object NoOpLambda4 : () -> Unit {
    override fun invoke() {
    }
}
