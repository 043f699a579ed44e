/*
 * Shared zero-argument callback whose invocation does nothing and returns Unit.
 */
package app.conversation.ui

class NoOpLambda : Function0<Unit> {

    override fun invoke() {
        return
    }

    companion object {
        val instance = NoOpLambda()
    }
}
