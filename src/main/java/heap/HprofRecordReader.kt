package heap

import app.core.PlaceholderBase8
import app.heap.ArrayIdValue
import app.heap.BooleanHolder
import app.heap.ByteHolder
import app.heap.CharHolder
import app.heap.ClassIdValue
import app.heap.DoubleHolder
import app.heap.FloatHolder
import app.heap.IdValue
import app.heap.IntHolder
import app.heap.JniMonitorIdValue
import app.heap.LongHolder
import app.heap.NativeStackIdValue
import app.heap.ObjectIdValue
import app.heap.PrimitiveType
import app.heap.ReferenceHolder
import app.heap.ShortHolder
import app.heap.SlotIdValue
import app.heap.StringIdValue
import app.heap.ThreadIdValue
import app.heap.TypedIdValue
import okio.Buffer
import okio.BufferedSource

/**
 * Reads hprof values from source and counts the bytes read, so that bytesRead is the position in
 * the file when the source starts at offset startPosition.
 */
class HprofRecordReader(
    private val header: HprofHeader,
    private val source: BufferedSource,
    startPosition: Long = 0L
) {
    var bytesRead: Long = startPosition
        private set

    val identifierByteSize = header.identifierByteSize

    /** Size in bytes of a value of the given hprof basic type; type 2 is an object id. */
    fun typeSize(type: Int): Int =
        if (type == REFERENCE_TYPE) identifierByteSize else PrimitiveType.sizeByCode[type]!!

    fun readId(): Long = if (identifierByteSize == 8) readLong() else readUnsignedInt()

    fun readInt(): Int {
        bytesRead += 4
        return source.readInt()
    }

    fun readUnsignedInt(): Long = readInt().toLong() and 0xFFFFFFFFL

    fun readShort(): Short {
        bytesRead += 2
        return source.readShort()
    }

    fun readUnsignedShort(): Int = readShort().toInt() and 0xFFFF

    fun readByte(): Byte {
        bytesRead += 1
        return source.readByte()
    }

    fun readUnsignedByte(): Int = readByte().toInt() and 0xFF

    fun readLong(): Long {
        bytesRead += 8
        return source.readLong()
    }

    fun readByteArray(byteCount: Int): ByteArray {
        bytesRead += byteCount
        return source.readByteArray(byteCount.toLong())
    }

    fun readUtf8(byteCount: Long): String {
        bytesRead += byteCount
        return source.readUtf8(byteCount)
    }

    fun skip(byteCount: Long) {
        bytesRead += byteCount
        source.skip(byteCount)
    }

    fun readValue(type: Int): PlaceholderBase8 = when (type) {
        REFERENCE_TYPE -> ReferenceHolder(readId())
        PrimitiveType.BOOLEAN.code -> BooleanHolder(readByte().toInt() != 0)
        PrimitiveType.CHAR.code -> CharHolder(readShort().toInt().toChar())
        PrimitiveType.FLOAT.code -> FloatHolder(Float.fromBits(readInt()))
        PrimitiveType.DOUBLE.code -> DoubleHolder(Double.fromBits(readLong()))
        PrimitiveType.BYTE.code -> ByteHolder(readByte())
        PrimitiveType.SHORT.code -> ShortHolder(readShort())
        PrimitiveType.INT.code -> IntHolder(readInt())
        PrimitiveType.LONG.code -> LongHolder(readLong())
        else -> throw IllegalStateException("Unknown type $type")
    }

    /**
     * Reads a GC root sub-record whose tag was just read. Root kinds the analysis does not index
     * (unknown, interned string, finalizing, debugger, reference cleanup, VM internal,
     * unreachable) are read and give null.
     */
    fun readGcRoot(tag: RecordTag): IdValue? = when (tag) {
        RecordTag.ROOT_JNI_GLOBAL -> ObjectIdValue(readId()).also { readId() }
        RecordTag.ROOT_JNI_LOCAL -> StringIdValue(readId(), readInt()).also { readInt() }
        RecordTag.ROOT_JAVA_FRAME -> TypedIdValue(readId(), readInt()).also { readInt() }
        RecordTag.ROOT_NATIVE_STACK -> NativeStackIdValue(readId(), readInt())
        RecordTag.ROOT_STICKY_CLASS -> ClassIdValue(readId())
        RecordTag.ROOT_THREAD_BLOCK -> ThreadIdValue(readId()).also { readInt() }
        RecordTag.ROOT_MONITOR_USED -> ArrayIdValue(readId())
        RecordTag.ROOT_THREAD_OBJECT -> SlotIdValue(readId(), readInt()).also { readInt() }
        RecordTag.ROOT_JNI_MONITOR -> JniMonitorIdValue(readId(), readInt()).also { readInt() }
        RecordTag.ROOT_UNKNOWN, RecordTag.ROOT_INTERNED_STRING, RecordTag.ROOT_FINALIZING,
        RecordTag.ROOT_DEBUGGER, RecordTag.ROOT_REFERENCE_CLEANUP, RecordTag.ROOT_VM_INTERNAL,
        RecordTag.ROOT_UNREACHABLE -> {
            readId()
            null
        }
        else -> throw IllegalArgumentException("$tag is not a GC root")
    }

    /**
     * Reads a CLASS_DUMP sub-record. The constant pool is skipped; the static field section
     * (count, then name id, type and value of each) and the instance field section (count, then
     * name id and type of each) are kept as they are in the file.
     */
    fun readClassDump(): ClassDump {
        val id = readId()
        readInt() // stack trace serial number
        val superclassId = readId()
        // class loader, signers, protection domain and two reserved ids
        skip(5L * identifierByteSize)
        val instanceSize = readInt()
        val constantPoolCount = readUnsignedShort()
        repeat(constantPoolCount) {
            readUnsignedShort()
            skip(typeSize(readUnsignedByte()).toLong())
        }
        val fields = Buffer()
        val staticFieldCount = readUnsignedShort()
        fields.writeShort(staticFieldCount)
        repeat(staticFieldCount) {
            fields.write(readByteArray(identifierByteSize))
            val type = readUnsignedByte()
            fields.writeByte(type)
            fields.write(readByteArray(typeSize(type)))
        }
        val fieldCount = readUnsignedShort()
        fields.writeShort(fieldCount)
        repeat(fieldCount) {
            fields.write(readByteArray(identifierByteSize))
            fields.writeByte(readUnsignedByte())
        }
        return ClassDump(id, superclassId, instanceSize, fields.readByteArray())
    }

    /** Reads past a sub-record of any kind whose tag was just read. */
    fun skipRecord(tag: RecordTag) {
        val id = identifierByteSize.toLong()
        when (tag) {
            RecordTag.CLASS_DUMP -> readClassDump()
            RecordTag.INSTANCE_DUMP -> {
                skip(id + 4 + id)
                skip(readUnsignedInt())
            }
            RecordTag.OBJECT_ARRAY_DUMP -> {
                skip(id + 4)
                val length = readUnsignedInt()
                skip(id + length * id)
            }
            RecordTag.PRIMITIVE_ARRAY_DUMP -> {
                skip(id + 4)
                val length = readUnsignedInt()
                skip(length * typeSize(readUnsignedByte()))
            }
            RecordTag.PRIMITIVE_ARRAY_NODATA -> skip(id + 4 + 4 + 1)
            RecordTag.HEAP_DUMP_INFO -> skip(4 + id)
            else -> readGcRoot(tag)
        }
    }

    class ClassDump(
        val id: Long,
        val superclassId: Long,
        val instanceSize: Int,
        val fieldBytes: ByteArray
    )

    companion object {
        const val REFERENCE_TYPE = 2
    }
}
