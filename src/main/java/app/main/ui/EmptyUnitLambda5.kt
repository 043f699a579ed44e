/*
 * No-op singleton of type () -> Unit, invoked without any side effect.
 */
package app.main.ui

object EmptyUnitLambda5 : () -> Unit {
    override fun invoke() = Unit
}
