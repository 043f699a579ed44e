/*
 * A () -> Unit that does nothing, shared through one instance.
 */
package chat.components

class NoOpUnitLambda : Function0<Unit> {
    override fun invoke() {
    }

    companion object {
        val INSTANCE: NoOpUnitLambda = NoOpUnitLambda()
    }
}
