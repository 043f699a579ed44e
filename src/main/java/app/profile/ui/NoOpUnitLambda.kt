/*
 * A shared () -> Unit instance whose invoke does nothing.
 */
package app.profile.ui

internal object NoOpUnitLambda : () -> Unit {
    override fun invoke() {}
}
