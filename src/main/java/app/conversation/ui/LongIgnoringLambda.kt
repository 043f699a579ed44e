/*
 * Shared one-argument callback that reads its argument as a Long, then discards it.
 */
package app.conversation.ui

class LongIgnoringLambda : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        ((value as Number).toLong())
        return
    }

    companion object {
        val instance = LongIgnoringLambda()
    }
}
