/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.moments

internal object EmptyUnitLambda : () -> Unit {
    override fun invoke() {
        return
    }
}
