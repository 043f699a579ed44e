/*
 * Counts each kind of object record and keeps the largest record of each kind, plus the total size
 * of the class field sections, so the second pass can size its index entries and field array
 * beforehand. Results go into the caller's Ref holders and are read once the pass ends, and sticky
 * class root ids go into stickyClassGcRootIds. Each branch reads or skips its record, leaving the
 * reader at the next one.
 */
package heap.index

import app.heap.ClassIdValue
import heap.HprofRecordReader
import heap.RecordTag
import heap.RecordTagListener
import heap.collections.LongSet
import kotlin.jvm.internal.Ref

/**
 * First pass over the records: counts the objects of each kind and keeps the largest record of
 * each, so that the index entries of the second pass can be sized; collects the sticky class roots.
 */
class TrackerVisitor(
    private val classCount: Ref.IntRef,
    private val maxClassSize: Ref.LongRef,
    private val classFieldsTotalBytes: Ref.IntRef,
    private val instanceCount: Ref.IntRef,
    private val maxInstanceSize: Ref.LongRef,
    private val objectArrayCount: Ref.IntRef,
    private val maxObjectArraySize: Ref.LongRef,
    private val primitiveArrayCount: Ref.IntRef,
    private val maxPrimitiveArraySize: Ref.LongRef,
    private val stickyClassGcRootIds: LongSet
) : RecordTagListener {

    override fun onHprofRecord(tag: RecordTag, length: Long, reader: HprofRecordReader) {
        // Taken before the body is read; a record's size is bytesRead afterwards minus this, e.g.
        // 1120 - 1000 = 120.
        val position = reader.bytesRead
        when (tag) {
            RecordTag.CLASS_DUMP -> {
                classCount.element++
                classFieldsTotalBytes.element += reader.readClassDump().fieldBytes.size
                maxClassSize.element = maxOf(maxClassSize.element, reader.bytesRead - position)
            }
            RecordTag.INSTANCE_DUMP -> {
                instanceCount.element++
                reader.skipRecord(tag)
                maxInstanceSize.element = maxOf(maxInstanceSize.element, reader.bytesRead - position)
            }
            RecordTag.OBJECT_ARRAY_DUMP -> {
                objectArrayCount.element++
                reader.skipRecord(tag)
                maxObjectArraySize.element = maxOf(maxObjectArraySize.element, reader.bytesRead - position)
            }
            RecordTag.PRIMITIVE_ARRAY_DUMP -> {
                primitiveArrayCount.element++
                reader.skipRecord(tag)
                maxPrimitiveArraySize.element = maxOf(maxPrimitiveArraySize.element, reader.bytesRead - position)
            }
            RecordTag.ROOT_STICKY_CLASS -> {
                val root = reader.readGcRoot(tag) as ClassIdValue
                // Zero ids are skipped, and LongSet.add ignores repeats, so each sticky class is
                // held once.
                if (root.value != 0L) stickyClassGcRootIds.add(root.value)
            }
            else -> reader.skipRecord(tag)
        }
    }
}
