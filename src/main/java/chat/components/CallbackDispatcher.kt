/*
 * Adapts a one-argument callback to a no-argument function that passes it a default value picked
 * by kind.
 */
package chat.components

private class CallbackDispatcher(
    private val callback: (Any) -> Unit,
    private val kind: Int
) : () -> Unit {
    private fun dispatch() = when (kind) {
        // Kinds 0 to 4 pass an empty string, kind 5 passes false, and any other kind passes an
        // empty list.
        0, 1, 2, 3, 4 -> callback("")
        5 -> callback(false)
        else -> callback(emptyList<Any>())
    }

    override fun invoke() = dispatch()
}
