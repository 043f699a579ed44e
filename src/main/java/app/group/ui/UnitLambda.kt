/*
 * A no-argument callback that does nothing.
 */
package app.group.ui

object UnitLambda : () -> Unit {
    override fun invoke() {}
}
