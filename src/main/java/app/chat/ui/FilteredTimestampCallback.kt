/*
 * Wraps a (Long) -> Unit callback so that each timestamp passed to invoke reaches it only when
 * ChatViewModel.shouldEmit returns true for that value.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Forwards a value to [callback] only when [viewModel] accepts it.
 */
class FilteredTimestampCallback(
    private val viewModel: ChatViewModel,
    private val callback: (Long) -> Unit,
    private val showTimestamp: Int
) : (Long) -> Unit {
    override fun invoke(timestamp: Long) {
        when (showTimestamp) {
            0 -> if (viewModel.shouldEmit(timestamp)) {
                callback(timestamp)
            }
            else -> if (viewModel.shouldEmit(timestamp)) {
                callback(timestamp)
            }
        }
    }
}
