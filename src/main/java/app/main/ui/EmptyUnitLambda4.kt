/*
 * Shared do-nothing () -> Unit instance that returns Unit when invoked.
 */
package app.main.ui

object EmptyUnitLambda4 : () -> Unit {
    override fun invoke() = Unit
}
