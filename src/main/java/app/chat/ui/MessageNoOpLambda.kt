/*
 * Kept in an object, the empty callback is created once and shared.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

/** 不做任何事的消息回调。 */
private object MessageNoOpLambda {
    val entry: (Message) -> Unit = {}
}
