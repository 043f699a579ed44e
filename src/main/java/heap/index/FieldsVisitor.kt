package heap.index

import app.heap.IdValue
import heap.HprofRecordReader
import heap.RecordTag
import heap.RecordTagListener
import heap.collections.LongObjectMap
import heap.collections.LongSet
import heap.dump.UnsortedByteEntries

/**
 * Second pass over the records: indexes strings, class names, GC roots and, for each object, where
 * its record is in the file. The static and instance field sections of the class dumps are copied
 * to fieldBytes, which the first pass sized.
 *
 * Index entries (after the object id): classes hold position, superclass id, instance size, record
 * size and start of their fields in fieldBytes; instances hold position, class id and record size;
 * object arrays hold position, array class id and record size; primitive arrays hold position,
 * primitive type and record size. Each number takes the fewest bytes that hold its largest value.
 */
class FieldsVisitor(
    val longIdentifiers: Boolean,
    maxPosition: Long,
    classCount: Int,
    instanceCount: Int,
    objectArrayCount: Int,
    primitiveArrayCount: Int,
    private val bytesForClassSize: Int,
    private val bytesForInstanceSize: Int,
    private val bytesForObjectArraySize: Int,
    private val bytesForPrimitiveArraySize: Int,
    classFieldsTotalBytes: Int,
    private val stickyClassGcRootIds: LongSet
) : RecordTagListener {

    private val identifierSize = if (longIdentifiers) 8 else 4

    val positionSize = ByteSizeUtil.byteSizeForUnsigned(maxPosition)

    val classFieldsIndexSize = ByteSizeUtil.byteSizeForUnsigned(classFieldsTotalBytes.toLong())

    /** String ids to strings. */
    val stringsById = LongObjectMap(classCount * 2)

    /** Class ids to the ids of their name strings. */
    val classNamesById = LongObjectMap(classCount)

    val fieldBytes = ByteArray(classFieldsTotalBytes)

    var fieldBytesWritten = 0
        private set

    val gcRoots = ArrayList<IdValue>()

    val classIndex = UnsortedByteEntries(
        positionSize + identifierSize + 4 + bytesForClassSize + classFieldsIndexSize, longIdentifiers, classCount
    )
    val instanceIndex = UnsortedByteEntries(positionSize + identifierSize + bytesForInstanceSize, longIdentifiers, instanceCount)
    val objectArrayIndex = UnsortedByteEntries(positionSize + identifierSize + bytesForObjectArraySize, longIdentifiers, objectArrayCount)
    val primitiveArrayIndex = UnsortedByteEntries(positionSize + 1 + bytesForPrimitiveArraySize, longIdentifiers, primitiveArrayCount)

    override fun onHprofRecord(tag: RecordTag, length: Long, reader: HprofRecordReader) {
        when (tag) {
            RecordTag.STRING_IN_UTF8 -> {
                val id = reader.readId()
                stringsById.put(id, reader.readUtf8(length - identifierSize))
            }
            RecordTag.LOAD_CLASS -> {
                reader.readInt() // class serial number
                val classId = reader.readId()
                reader.readInt() // stack trace serial number
                classNamesById.put(classId, reader.readId())
            }
            RecordTag.CLASS_DUMP -> {
                val position = reader.bytesRead
                val classDump = reader.readClassDump()
                classIndex.append(classDump.id).apply {
                    writeTruncatedLong(position, positionSize)
                    writeId(classDump.superclassId)
                    writeInt(classDump.instanceSize)
                    writeTruncatedLong(reader.bytesRead - position, bytesForClassSize)
                    writeTruncatedLong(fieldBytesWritten.toLong(), classFieldsIndexSize)
                }
                System.arraycopy(classDump.fieldBytes, 0, fieldBytes, fieldBytesWritten, classDump.fieldBytes.size)
                fieldBytesWritten += classDump.fieldBytes.size
            }
            RecordTag.INSTANCE_DUMP -> {
                val position = reader.bytesRead
                val id = reader.readId()
                reader.readInt() // stack trace serial number
                val classId = reader.readId()
                reader.skip(reader.readUnsignedInt())
                instanceIndex.append(id).apply {
                    writeTruncatedLong(position, positionSize)
                    writeId(classId)
                    writeTruncatedLong(reader.bytesRead - position, bytesForInstanceSize)
                }
            }
            RecordTag.OBJECT_ARRAY_DUMP -> {
                val position = reader.bytesRead
                val id = reader.readId()
                reader.readInt() // stack trace serial number
                val length = reader.readUnsignedInt()
                val arrayClassId = reader.readId()
                reader.skip(length * identifierSize)
                objectArrayIndex.append(id).apply {
                    writeTruncatedLong(position, positionSize)
                    writeId(arrayClassId)
                    writeTruncatedLong(reader.bytesRead - position, bytesForObjectArraySize)
                }
            }
            RecordTag.PRIMITIVE_ARRAY_DUMP -> {
                val position = reader.bytesRead
                val id = reader.readId()
                reader.readInt() // stack trace serial number
                val length = reader.readUnsignedInt()
                val type = reader.readUnsignedByte()
                reader.skip(length * reader.typeSize(type))
                primitiveArrayIndex.append(id).apply {
                    writeTruncatedLong(position, positionSize)
                    writeByte(type.toByte())
                    writeTruncatedLong(reader.bytesRead - position, bytesForPrimitiveArraySize)
                }
            }
            else -> {
                val root = reader.readGcRoot(tag)
                // Sticky class roots were collected by the first pass, into stickyClassGcRootIds.
                if (root != null && root.value() != 0L && tag != RecordTag.ROOT_STICKY_CLASS) {
                    gcRoots += root
                }
            }
        }
    }
}
