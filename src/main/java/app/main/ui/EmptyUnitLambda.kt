/*
 * Singleton no-argument callback that does nothing and returns Unit.
 */
package app.main.ui

object EmptyUnitLambda : () -> Unit {
    override fun invoke() = Unit
}
