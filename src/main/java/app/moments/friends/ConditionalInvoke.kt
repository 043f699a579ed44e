/*
 * Runs block only when condition is true; otherwise does nothing.
 */
package app.moments.friends

internal suspend fun conditionalInvoke(
    condition: Boolean,
    block: () -> Unit
) {
    if (condition) {
        block()
    }
}
