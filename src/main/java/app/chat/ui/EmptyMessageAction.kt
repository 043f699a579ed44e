/*
 * A shared message callback whose invoke ignores the given Message and does nothing.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

object EmptyMessageAction : (Message) -> Unit {
    override fun invoke(message: Message) {
    }
}
