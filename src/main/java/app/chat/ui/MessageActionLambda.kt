/*
 * Turns a message and a case number into a no-argument callback that feeds one untyped handler.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

class MessageActionLambda(
    private val callback: (Any?) -> Unit,
    private val message: Message,
    private val caseId: Int
) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            // Only the listed cases send message.id; every other case, 4, 12, 13, 15 or unlisted,
            // sends the whole Message.
            0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 14 -> callback(message.id)
            4, 12, 13, 15 -> callback(message)
            else -> callback(message)
        }
    }
}
