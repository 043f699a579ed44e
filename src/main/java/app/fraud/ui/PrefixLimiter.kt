/*
 * Cuts each incoming string to at most maxLength characters before handing it to onValue.
 */
package app.fraud.ui

class PrefixLimiter(
    private val maxLength: Int,
    private val kind: Int,
    private val onValue: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (kind) {
            // A negative maxLength makes take throw IllegalArgumentException.
            0 -> onValue(value.take(maxLength))
            else -> onValue(value.take(maxLength))
        }
    }
}
