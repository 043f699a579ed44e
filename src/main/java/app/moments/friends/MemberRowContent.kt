/*
 * Packs two unrelated callbacks into one function object, and the constructor used fixes which one
 * runs. The fields are shared by both forms, so owner and payload hold different types depending
 * on kind. The timeline form reads two entries for the request's field and turns them into at most
 * two MomentSequenceItem values.
 */
package app.moments.friends

import app.heap.ChatTimeline
import app.heap.MessageItem
import app.navigation2.ChatRouteMapper
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import coroutines.RefreshContinuation
import heap.dump.MomentSequenceItem
import heap.dump.SequenceLambda
import heap.dump.SequenceRequest
import kotlin.sequences.emptySequence
import kotlin.sequences.sequenceOf

// kind 0 drops a finished refresh job from the view model; kind 1 builds the key and value items of an entry.
internal class MemberRowContent : (Any?) -> Any? {
    /**
     * 0 selects the refresh cleanup branch; any other value takes the timeline branch.
     */
    val kind: Int
    val owner: Any?
    val momentId: Long
    val payload: Any?

    constructor(viewModel: FriendsViewModel, momentId: Long, refreshContinuation: RefreshContinuation) {
        kind = 0
        owner = viewModel
        this.momentId = momentId
        payload = refreshContinuation
        
    }

    constructor(request: SequenceRequest, chatRouteMapper: ChatRouteMapper, momentId: Long) {
        kind = 1
        owner = request
        payload = chatRouteMapper
        this.momentId = momentId
    }

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val currentViewModel = owner as FriendsViewModel
                // Identity check: if a newer refresh has been stored under the same momentId,
                // finishing this older one leaves it in place.
                if (currentViewModel.pendingRefreshes[momentId] === payload) {
                    currentViewModel.pendingRefreshes.remove(momentId)
                }
                return Unit
            }
            else -> {
                val timeline = value as ChatTimeline
                val currentRequest = owner as SequenceRequest

                // The !! throws if the timeline has no "key" entry for the request's field.
                val messageItem = timeline.lookup(currentRequest.field, "key")!!.reference

                @Suppress("UNCHECKED_CAST")
                val startSeq = (payload as (MessageItem) -> MomentSequenceItem?).invoke(messageItem)

                val endSeqRaw = timeline.lookup(currentRequest.field, currentRequest.valueKey)!!.reference
                // An end item exists only when the value entry has a timestamp; it excludes that
                // end and its lambda captures this object and messageItem.
                val endSeq = if (endSeqRaw.hasTimestamp()) {
                    MomentSequenceItem(
                        timestamp = endSeqRaw.timestamp()!!,
                        includeEnd = false,
                        compute = SequenceLambda(this, messageItem, 1)
                    )
                } else null

                // The start item always comes before the end item; with neither present the result
                // is an empty sequence.
                return when {
                    startSeq != null && endSeq != null -> sequenceOf(startSeq, endSeq)
                    startSeq != null -> sequenceOf(startSeq)
                    endSeq != null -> sequenceOf(endSeq)
                    else -> emptySequence()
                }
            }
        }
    }
}
