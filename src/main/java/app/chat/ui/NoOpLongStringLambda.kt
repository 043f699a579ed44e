/*
 * Shared do-nothing callback for handlers taking a Long and a String.
 */
package app.chat.ui

object NoOpLongStringLambda : (Long, String) -> Unit {
    override fun invoke(value: Long, text: String) {
    }
}
