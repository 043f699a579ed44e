/*
 * Shared callback that takes a Message, ignores it and does nothing.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

internal object MessageNoOpLambda2 : Function1<Message, Unit> {
    override fun invoke(message: Message) {}
}
