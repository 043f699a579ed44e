/*
 * Shared stateless () -> Unit that does nothing when invoked, for places that require a callback
 * but need no action.
 */
package app.fraud.ui

object NoOpLambda : () -> Unit {
    override fun invoke() {
    }
    }
