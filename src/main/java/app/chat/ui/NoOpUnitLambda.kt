/*
 * A shared action that does nothing, for places that require a no-argument callback.
 */
package app.chat.ui

class NoOpUnitLambda : () -> Unit {
    override fun invoke() = Unit
    companion object { val instance = NoOpUnitLambda() }
}
