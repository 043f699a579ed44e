/*
 * Packs several unrelated callbacks into one Function1 that switches on kind, and all of them read
 * the captured Long value. They are message predicates, a triangle painter, a constant supplier
 * and heap-dump reference readers. The untyped invoke casts its input to whatever type each kind
 * expects, so a wrong input type throws ClassCastException. The heap readers build ReferenceNode
 * entries and give detail lambdas this instance plus a small kind number.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.garvira.zone.app.domain.model.Message
import heap.dump.FieldValue
import heap.dump.HeapInstance
import heap.references.EntryDetailsLambda
import heap.references.IndexedDetailsLambda
import heap.references.ReferenceDetailsLambda
import heap.references.ReferenceNode
import kotlin.sequences.sequenceOf

/**
 * Several lambdas capturing one [Long], picked by [kind]: message filters,
 * a triangle drawn in that color, and heap reference readers.
 */
class MessageFilterLambda(
    private val value: Long,
    private val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Kind 0 keeps messages whose conversation id equals value. Any other kind keeps messages
     * whose seq is above value or is zero or negative: with value 10, seq 12 and seq 0 pass, but
     * seq 7 fails.
     */
    fun invoke(message: Message): Boolean = when (kind) {
        0 -> message.conversationId == value
        else -> !(message.seq <= value && message.seq > 0L)
    }

    override fun invoke(input: Any?): Any? = when (kind) {
        0, 1 -> invoke(input as Message)
        2 -> {
            val scope = input as DrawScope
            val path = Path()
            // Draws an upward triangle with its apex at top centre and its base along the bottom
            // edge. Its colour is value read as a packed Compose colour.
            path.moveTo(scope.size.width / 2.0f, 0.0f)
            path.lineTo(scope.size.width, scope.size.height)
            path.lineTo(0.0f, scope.size.height)
            path.close()
            scope.drawPath(path, Color(value.toULong()))
            Unit
        }
        // Returns the captured value and ignores the input.
        3 -> value
        4 -> {
            // Throws through !! when the field holds no reference.
            val objectId = (input as FieldValue).referencedId!!
            ReferenceNode(objectId, false, ReferenceDetailsLambda(this, 2))
        }
        5 -> {
            val instance = input as HeapInstance
            // Reads the entry's key and value fields and yields two nodes, key first. A missing
            // field or a non-object value throws through !!.
            val keyValue = instance.readField("androidx.arch.core.internal.SafeIterableMap\$Entry", "mKey")!!.value
            val keyNode = ReferenceNode(keyValue.objectId!!, false, ReferenceDetailsLambda(this, 3))
            val valueId = instance.readField("androidx.arch.core.internal.SafeIterableMap\$Entry", "mValue")!!
                .value.objectId!!
            sequenceOf(keyNode, ReferenceNode(valueId, false, EntryDetailsLambda(this, keyValue, 0)))
        }
        6 -> {
            val (index, element) = input as IndexedValue<*>
            val fieldValue = element as FieldValue
            // Primitive elements yield null, so only references become nodes.
            if (fieldValue.isReference) {
                ReferenceNode(fieldValue.objectId!!, false, IndexedDetailsLambda(this, index, 2))
            } else {
                null
            }
        }
        else -> (input as HeapInstance).record.id == value
    }
}
