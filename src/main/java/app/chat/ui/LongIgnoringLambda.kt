/*
 * A shared no-op callback that ignores its single Long argument.
 */
package app.chat.ui

class LongIgnoringLambda : (Long) -> Unit {

    override fun invoke(p1: Long) {
        // Intentionally does nothing.
    }

    companion object {
        val NoOpLong = LongIgnoringLambda()
    }
}
