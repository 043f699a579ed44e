/*
 * A single shared Message callback that ignores its argument and does nothing.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

object NoOpMessageCallback : (Message) -> Unit {
    override fun invoke(indexed: Message) {}
}
