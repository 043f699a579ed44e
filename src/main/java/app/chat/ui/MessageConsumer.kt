/*
 * Supplies one shared function that accepts a Message and ignores it.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

object MessageConsumer : (Message) -> Unit {
    override fun invoke(p1: Message) {
    }
}
