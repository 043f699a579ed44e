/*
 * A shared no-op callback for (Long, String) that ignores both arguments.
 */
package app.chat.ui

class IgnoringStringLambda : (Long, String) -> Unit {

    override fun invoke(p1: Long, p2: String) {
        // Intentionally does nothing.
    }

    companion object {
        val NoOpLongString = IgnoringStringLambda()
    }
}
