/*
 * A stateless Message callback that discards its argument.
 */
package app.chat.ui

import com.garvira.zone.app.domain.model.Message

// 不做任何处理的 Message 回调。
private object MessageIgnoringLambda : (Message) -> Unit {
    override fun invoke(msg: Message) {}
}
