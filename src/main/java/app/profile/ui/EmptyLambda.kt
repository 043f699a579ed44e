/*
 * A shared do-nothing () -> Unit for callbacks that need no action.
 */
package app.profile.ui

internal object EmptyLambda : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
