/*
 * Wraps a callback so that each invocation also updates a shared boolean Compose state, chosen by
 * actionId. Id 1 sets the state true and fires only if it was not already true. Every other id
 * clears the state: ids 10 and 11 clear it after the callback, the rest clear it before.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

/**
 * 根据 actionId 更新状态并执行回调
 */
class ActionCallback(private val callback: () -> Unit, private val state: MutableState<Boolean>, private val actionId: Int): () -> Unit {
    /**
     * The callback reads false in most branches, but still sees the earlier value with ids 10 and
     * 11; ids outside 0 to 12 behave like 0.
     */
    override fun invoke(): Unit {
        when (actionId) {
            0 -> {
               
                state.value = false
                callback()
            }
            1 -> {
                // Starting from false, two invokes set the state true and fire once; the second
                // call is skipped until something clears the state.
                if (state.value != true) {
                    state.value = true
                    callback()
                }
            }
            2 -> {
               
                state.value = false
                callback()
            }
            3 -> {
               
                state.value = false
                callback()
            }
            4 -> {
               
                state.value = false
                callback()
            }
            5 -> {
               
                state.value = false
                callback()
            }
            6 -> {
               
                state.value = false
                callback()
            }
            7 -> {
               
                state.value = false
                callback()
            }
            8 -> {
               
                state.value = false
                callback()
            }
            9 -> {
               
                state.value = false
                callback()
            }
            10 -> {
                callback()

                state.value = false
            }
            11 -> {
                callback()
                state.value = false
            }
            12 -> {
                state.value = false
                callback()
            }
            else -> {
                state.value = false
                callback()
            }
        }
    }
}
