package app.moments

import com.garvira.zone.app.presentation.moments.MomentsViewModel
import kotlin.Unit

/**
 * Implements (Long) -> Unit, so an instance can be passed directly as a selection callback.
 */
class MomentsSelectionHandler(
    private val viewModel: MomentsViewModel,
    private val kind: Int
) : (Long) -> Unit {

    override fun invoke(p1: Long) {
        // Every branch comes down to one rule: kind 0 replies with true (attend), and any other
        // kind replies with false.
        when (kind) {
            0 -> {
                when (kind) {
                    0 -> viewModel.replyMeeting(p1, true)
                    else -> viewModel.replyMeeting(p1, false)
                }
            }
            else -> {
                when (kind) {
                    0 -> viewModel.replyMeeting(p1, true)
                    else -> viewModel.replyMeeting(p1, false)
                }
            }
        }
    }
}
