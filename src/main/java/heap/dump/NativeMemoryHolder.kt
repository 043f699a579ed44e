/*
 * Decodes class field sections: a two-byte static field count, then statics of name id, type byte
 * and value, then a two-byte instance field count, then instance fields of name id and type byte
 * only. instanceFields must first step over the statics, whose values differ in size, to find its
 * count.
 */
package heap.dump

import app.core.PlaceholderBase8
import app.heap.BooleanHolder
import app.heap.ByteHolder
import app.heap.CharHolder
import app.heap.DoubleHolder
import app.heap.FieldRecord
import app.heap.FloatHolder
import app.heap.IntHolder
import app.heap.LongHolder
import app.heap.PrimitiveType
import app.heap.ReferenceHolder
import app.heap.ShortHolder

/**
 * The static and instance field sections of every class dump, one after the other in
 * classFieldBytes; a class's entry in the class index gives where its sections start.
 */
class NativeMemoryHolder(
    private val longIdentifiers: Boolean,
    private val classFieldBytes: ByteArray
) {
    /**
     * Name ids and reference values take 8 bytes with longIdentifiers, else 4; every offset step
     * below uses it.
     */
    private val identifierByteSize = if (longIdentifiers) 8 else 4

    /** Name id, type and value of each static field of the class whose sections start at index. */
    fun staticFields(index: Int): List<Pair<FieldRecord, PlaceholderBase8>> {
        var position = index
        val count = readUnsignedShort(position)
        position += 2
        // List fills elements in order, so position advances by id, type byte and value each time:
        // an int static with 4-byte ids takes 4+1+4 = 9 bytes.
        return List(count) {
            val nameId = readId(position)
            val type = classFieldBytes[position + identifierByteSize].toInt() and 0xFF
            position += identifierByteSize + 1
            val value = readValue(type, position)
            position += typeSize(type)
            FieldRecord(nameId, type) to value
        }
    }

    /** Name id and type of each instance field declared by the class whose sections start at index. */
    fun instanceFields(index: Int): List<FieldRecord> {
        // Starts after the static count; the loop steps over each static entry by its type's value
        // size to reach the instance count.
        var position = index + 2
        repeat(readUnsignedShort(index)) {
            val type = classFieldBytes[position + identifierByteSize].toInt() and 0xFF
            position += identifierByteSize + 1 + typeSize(type)
        }
        val count = readUnsignedShort(position)
        position += 2
        return List(count) {
            val field = FieldRecord(readId(position), classFieldBytes[position + identifierByteSize].toInt() and 0xFF)
            position += identifierByteSize + 1
            field
        }
    }

    /**
     * Type 2 is a reference, sized like an id; other codes come from PrimitiveType.sizeByCode, and
     * a code missing there makes !! throw.
     */
    private fun typeSize(type: Int): Int = if (type == 2) identifierByteSize else PrimitiveType.sizeByCode[type]!!

    /**
     * Masking keeps counts above 32767 positive: bytes FF FF give 65535, not -1.
     */
    private fun readUnsignedShort(index: Int): Int = ByteArrays.readShort(index, classFieldBytes).toInt() and 0xFFFF

    /**
     * Four-byte ids are widened without sign, so FF FF FF FF gives 4294967295.
     */
    private fun readId(index: Int): Long =
        if (longIdentifiers) ByteArrays.readLong(index, classFieldBytes)
        else ByteArrays.readInt(index, classFieldBytes).toLong() and 0xFFFFFFFFL

    private fun readValue(type: Int, index: Int): PlaceholderBase8 = when (type) {
        2 -> ReferenceHolder(readId(index))
        PrimitiveType.BOOLEAN.code -> BooleanHolder(classFieldBytes[index].toInt() != 0)
        PrimitiveType.CHAR.code -> CharHolder(ByteArrays.readShort(index, classFieldBytes).toInt().toChar())
        PrimitiveType.FLOAT.code -> FloatHolder(Float.fromBits(ByteArrays.readInt(index, classFieldBytes)))
        PrimitiveType.DOUBLE.code -> DoubleHolder(Double.fromBits(ByteArrays.readLong(index, classFieldBytes)))
        PrimitiveType.BYTE.code -> ByteHolder(classFieldBytes[index])
        PrimitiveType.SHORT.code -> ShortHolder(ByteArrays.readShort(index, classFieldBytes))
        PrimitiveType.INT.code -> IntHolder(ByteArrays.readInt(index, classFieldBytes))
        PrimitiveType.LONG.code -> LongHolder(ByteArrays.readLong(index, classFieldBytes))
        else -> throw IllegalStateException("Unknown type $type")
    }
}
