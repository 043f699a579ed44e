/*
 * Callback whose behaviour depends on kind. Kind 0 opens a chat at a message. Kinds 1, 2 and any
 * other kind map their input to a MomentSequenceItem or null, handing themselves to a selector
 * with a distinct tag.
 */
package app.navigation2

import androidx.navigation.NavHostController
import app.heap.ChatTimeline
import app.heap.MessageItem
import app.heap.TypedIdValue
import app.heap.ValueSource
import heap.dump.FlowSelector
import heap.dump.IndexedFlowSelector
import heap.dump.MessageQuery
import heap.dump.MomentSequenceItem
import kotlin.collections.IndexedValue

internal class ClickAction(
    private val context: Any,
    private val chatId: Long,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * Fixes kind 3, which falls to the else branch, and stores the source as context.
     */
    constructor(chatId: Long, source: ValueSource) : this(source, chatId, 3)

    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            // Input must be a Number here; any other type throws a ClassCastException.
            val messageId = (input as Number).toLong()
            (context as NavHostController).navigate("chat/$chatId?targetMessageId=$messageId")
            Unit
        }
        1 -> {
            val item = input as MessageItem
            // Items without media yield null rather than an item.
            if (!item.hasMedia()) null
            else MomentSequenceItem(item.mediaId() ?: throw NullPointerException(), false, FlowSelector(this, 4))
        }
        2 -> {
            val indexed = input as IndexedValue<*>
            val index = indexed.index
            val timeline = indexed.value as ChatTimeline
            val query = context as MessageQuery
            // A missing reference throws; only a reference whose id is null yields null.
            val reference = timeline.findReference(query.key, query.name) ?: throw NullPointerException()
            val id = reference.reference.id()
            if (id == null) null
            else MomentSequenceItem(id.toLong(), false, IndexedFlowSelector(this, index, 3))
        }
        else -> MomentSequenceItem((input as TypedIdValue).value, true, FlowSelector(this, 5))
    }
}
