/*
 * Stateless no-argument function object usable wherever a do-nothing callback fits.
 */
package app.main.ui

object EmptyUnitLambda3 : () -> Unit {
    override fun invoke() = Unit
}
