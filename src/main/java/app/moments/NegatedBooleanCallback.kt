/*
 * Zero-argument action that calls callback with the negation of value, whatever kind holds. For
 * example, true sends false.
 */
package app.moments

private class NegatedBooleanCallback(
    private val kind: Int,
    private val value: Boolean,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> callback(!value)
            1 -> callback(!value)
            else -> callback(!value)
        }
    }
}
