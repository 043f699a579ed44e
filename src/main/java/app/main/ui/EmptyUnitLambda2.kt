/*
 * Singleton no-argument callback whose invoke ignores nothing and returns Unit.
 */
package app.main.ui

object EmptyUnitLambda2 : () -> Unit {
    override fun invoke() = Unit
}
