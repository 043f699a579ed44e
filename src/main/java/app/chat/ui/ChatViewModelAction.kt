package app.chat.ui

import android.content.Context
import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Runs one of the view model actions selected by [action]; any other value
 * returns the preferences holding the group join request watermarks.
 */
class ChatViewModelAction(
    private val viewModel: ChatViewModel,
    private val action: Int
) : () -> Any {

    override fun invoke(): Any {
        when (action) {
            // Actions 0 to 3 run performAction and yield Unit; any other value yields the
            // preferences instead.
            0, 1, 2, 3 -> {
                performAction()
                return Unit
            }
            else -> return viewModel.context.getSharedPreferences(
                "group_join_request_watermarks",
                Context.MODE_PRIVATE
            )
        }
    }

    fun performAction() {
        // Only 0 to 3 arrive from invoke, so the else branch here means action 3.
        when (action) {
            0 -> viewModel.setReplyingTo(null)
            1 -> viewModel.loadMore()
            2 -> viewModel.loadMore()
            else -> viewModel.refresh()
        }
    }
}
