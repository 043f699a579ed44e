/*
 * A shared no-op () -> Unit for places that need a callback.
 */
package app.profile.ui

internal object UnitLambda : () -> Unit {
    override fun invoke() {}
}
