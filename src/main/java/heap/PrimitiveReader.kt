package heap

import app.heap.PlayerDismissAction

/** Called for each record of a requested kind; it must read the whole record from reader. */
fun interface RecordTagListener {
    /**
     * @param length the record length for top level records, -1 for heap dump sub-records
     */
    fun onHprofRecord(tag: RecordTag, length: Long, reader: HprofRecordReader)
}

/**
 * Streams through the records of an hprof file, from a fresh source on each call, and hands the
 * records of the requested kinds to a listener.
 */
class PrimitiveReader(
    private val sourceProvider: PlayerDismissAction,
    private val header: HprofHeader
) {

    /**
     * @return the number of bytes read, header included, which is the file length for a complete
     * dump
     */
    fun readRecords(recordTags: Set<RecordTag>, listener: RecordTagListener): Long {
        return sourceProvider.source.use { source ->
            val reader = HprofRecordReader(header, source)
            reader.skip(header.recordsPosition.toLong())
            while (!source.exhausted()) {
                val tagValue = reader.readUnsignedByte()
                // Time offset of the record, in microseconds since the header timestamp.
                reader.skip(4)
                val length = reader.readUnsignedInt()
                when (val tag = RecordTag.topLevel(tagValue)) {
                    RecordTag.HEAP_DUMP, RecordTag.HEAP_DUMP_SEGMENT -> {
                        val end = reader.bytesRead + length
                        while (reader.bytesRead < end) {
                            val subTagValue = reader.readUnsignedByte()
                            val subTag = RecordTag.subRecord(subTagValue)
                                ?: throw IllegalStateException(
                                    "Unknown tag 0x%02x at %d".format(subTagValue, reader.bytesRead - 1)
                                )
                            if (subTag in recordTags) {
                                listener.onHprofRecord(subTag, -1, reader)
                            } else {
                                reader.skipRecord(subTag)
                            }
                        }
                    }
                    null -> reader.skip(length)
                    else -> if (tag in recordTags) {
                        listener.onHprofRecord(tag, length, reader)
                    } else {
                        reader.skip(length)
                    }
                }
            }
            reader.bytesRead
        }
    }
}
