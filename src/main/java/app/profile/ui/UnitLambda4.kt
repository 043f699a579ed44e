/*
 * A no-op function object for places that need a () -> Unit callback.
 */
package app.profile.ui

private object UnitLambda4 : () -> Unit {
    override fun invoke() {}
}
