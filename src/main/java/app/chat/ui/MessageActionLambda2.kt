/*
 * Runs a dialog's message action and hides the dialog; kind picks whether the callback gets the id
 * or the message, and which step comes first.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Message

/**
 * 消息动作 lambda。
 * kind 为 0 或 1 时：先以消息 id 调用回调，再关闭对话框；
 * 其他 kind：先关闭对话框，再以消息本身调用回调。
 */
internal class MessageActionLambda2(
    private val onAction: (Any?) -> Unit,
    private val message: Message,
    private val visibleState: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 and 1 run identical steps.
        when (kind) {
            0 -> { onAction(message.id); visibleState.value = false }
            1 -> { onAction(message.id); visibleState.value = false }
            else -> { visibleState.value = false; onAction(message) }
        }
    }
}
