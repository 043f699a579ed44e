/*
 * Stateless singleton; every call returns at once with no effect.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

/**
 * 忽略传入消息的空回调。
 */
internal object MessageNoOpLambda3 : (Message) -> Unit {
    override fun invoke(message: Message) {
    }
}
