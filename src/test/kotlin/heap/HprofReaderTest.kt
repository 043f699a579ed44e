/*
 * Tests the hprof parser on small dumps that writeDump builds byte by byte in a temporary folder,
 * with 4 and with 8 byte identifiers. One test reads raw records through PrimitiveReader with a
 * tag filter. The other tests build a HeapGraph through openGraph, which reads the file twice. The
 * first pass, with TrackerVisitor, counts records and their largest sizes. The second pass, with
 * FieldsVisitor sized from those counts, fills the indexes that StringCache wraps, and the graph
 * then reads records back through RandomAccessReader.
 */
package heap

import app.heap.ArrayObject
import app.heap.ByteArrayValue
import app.heap.CharArrayValue
import app.heap.ClassIdValue
import app.heap.HeapGraph
import app.heap.IntArrayValue
import app.heap.IntHolder
import app.heap.LongArrayValue
import app.heap.ObjectIdValue
import app.heap.PrimitiveArrayObject
import app.heap.RealNameAuthJob
import app.heap.TypedIdValue
import heap.collections.LongSet
import heap.dump.NativeMemoryHolder
import heap.dump.StringCache
import heap.index.ByteSizeUtil
import heap.index.FieldsVisitor
import heap.index.TrackerVisitor
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.EnumSet
import kotlin.jvm.internal.Ref

/** The hprof reader's rules, on small dumps written here with 4 and 8 byte ids. */
class HprofReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun heapDumpSubRecordsComeOutOfTheirSegmentAndUnrequestedRecordsAreSkipped() {
        val file = writeDump(idSize = 8)
        val seen = ArrayList<RecordTag>()
        val provider = RealNameAuthJob(file)
        val header = provider.source.use { BaseImmutableCollection.readHeader(it) }

        val bytesRead = PrimitiveReader(provider, header).readRecords(
            EnumSet.of(RecordTag.LOAD_CLASS, RecordTag.ROOT_STICKY_CLASS, RecordTag.OBJECT_ARRAY_DUMP, RecordTag.PRIMITIVE_ARRAY_DUMP)
        ) { tag, length, reader ->
            seen += tag
            // Where the reader gives no length (negative), as for sub-records inside a heap dump
            // segment, skipRecord steps over the record by its tag.
            if (length >= 0) reader.skip(length) else reader.skipRecord(tag)
        }

        // STRING_IN_UTF8, STACK_TRACE, the unknown 0x99 record, the other roots and dumps are skipped.
        assertEquals(List(4) { RecordTag.LOAD_CLASS } + RecordTag.ROOT_STICKY_CLASS + RecordTag.OBJECT_ARRAY_DUMP +
            List(6) { RecordTag.PRIMITIVE_ARRAY_DUMP }, seen)
        // The count covers the header too, so equality shows that every skipped and unknown record
        // was stepped over exactly.
        assertEquals(file.length(), bytesRead)
    }

    @Test
    fun idsOfFourAndEightBytesGiveTheSameGraph() {
        for (idSize in listOf(4, 8)) {
            openGraph(writeDump(idSize)).use { graph ->
                assertEquals(idSize, graph.identifierByteSize)
                val holderClass = graph.findClassByName("com.example.Holder")!!
                // Class 3 is loaded with name string 12, "[Ljava/lang/Object;", which className
                // gives back in source form.
                assertEquals("java.lang.Object[]", graph.className(3))
                // Static count is name 15 with type 10 (int) and value 7.
                assertEquals(7, (holderClass.readStaticField("count")!!.reference.holder as IntHolder).value)
                // A 4 byte id is unsigned: 0xF0000010 stays positive.
                val holder = holderClass.readStaticField("INSTANCE")!!.reference.resolve()!!.asInstance!!
                assertEquals(HOLDER_ID, holder.objectId)
                // Fields come out in declaration order: 16 items, 17 size, 18 name.
                assertEquals(listOf("items", "size", "name"), holder.readFields().map { it.name }.toList())
                assertEquals(3, holder.readField("com.example.Holder", "size")!!.reference.asInt)
                val items = holder.readField("com.example.Holder", "items")!!.reference.resolve() as ArrayObject
                // Element 0 is a null reference, kept as id 0.
                assertArrayEquals(longArrayOf(300, 0, 301), items.readElementIds())
                // The four roots written (tags 0xff, 0x05, 0x01 and 0x03) give exactly these three
                // value classes.
                assertEquals(
                    setOf(ClassIdValue::class, ObjectIdValue::class, TypedIdValue::class),
                    graph.gcRoots.map { it::class }.toSet()
                )
            }
        }
        // The same header with an id size of 2 instead of 4 or 8 must be rejected.
        val badHeader = Buffer().writeUtf8("JAVA PROFILE 1.0.2").writeByte(0).writeInt(2).writeLong(0)
        assertThrows(IllegalArgumentException::class.java) { BaseImmutableCollection.readHeader(badHeader) }
    }

    @Test
    fun primitiveArraysAndStringsAreReadFromTheirRecords() {
        openGraph(writeDump(idSize = 4)).use { graph ->
            fun array(id: Long) = (graph.findObjectById(id) as PrimitiveArrayObject).readRecord()
            assertEquals("abc", String((array(300) as CharArrayValue).values))
            assertArrayEquals(longArrayOf(1, -1), (array(301) as LongArrayValue).values)
            assertArrayEquals(intArrayOf(42), (array(302) as IntArrayValue).values)
            // Array 303 is the boolean array (type 4); the test expects readRecord to give null
            // for it.
            assertNull(array(303))
            assertEquals(5, (array(304) as ByteArrayValue).bytes.size)
            assertEquals("char[]", graph.findObjectById(300).className)
            // coder 0 is Latin-1, coder 1 is UTF-16.
            assertEquals("héllo", graph.findObjectById(400).asInstance!!.readAsJavaString())
            // String 401 points at array 305, the four UTF-16LE bytes of "日本", with coder 1.
            assertEquals("日本", graph.findObjectById(401).asInstance!!.readAsJavaString())
        }
    }

    /** Builds the graph the way HeapAnalysisService.analyzeHprof does. */
    private fun openGraph(file: File): HeapGraph {
        val provider = RealNameAuthJob(file)
        val header = provider.source.use { BaseImmutableCollection.readHeader(it) }
        val reader = PrimitiveReader(provider, header)
        // Slots 0 to 3 are filled by TrackerVisitor and passed on in the same order to
        // FieldsVisitor and StringCache.
        val maxSizes = List(4) { Ref.LongRef() }
        val counts = List(4) { Ref.IntRef() }
        val classFieldsTotalBytes = Ref.IntRef()
        val sticky = LongSet(4)
        // The first pass reads only the dumps and sticky class roots; its byte count feeds the
        // second pass.
        val bytesRead = reader.readRecords(
            EnumSet.of(RecordTag.CLASS_DUMP, RecordTag.INSTANCE_DUMP, RecordTag.OBJECT_ARRAY_DUMP,
                RecordTag.PRIMITIVE_ARRAY_DUMP, RecordTag.ROOT_STICKY_CLASS),
            TrackerVisitor(counts[0], maxSizes[0], classFieldsTotalBytes, counts[1], maxSizes[1], counts[2], maxSizes[2],
                counts[3], maxSizes[3], sticky)
        )
        // Each maximum becomes a byte width that both FieldsVisitor and StringCache receive, so
        // the second pass and the index agree on it.
        val sizes = maxSizes.map { ByteSizeUtil.byteSizeForUnsigned(it.element) }
        val listener = FieldsVisitor(header.identifierByteSize == 8, bytesRead, counts[0].element, counts[1].element,
            counts[2].element, counts[3].element, sizes[0], sizes[1], sizes[2], sizes[3], classFieldsTotalBytes.element, sticky)
        // The second pass adds strings, class loads and every root tag to what the first pass
        // read.
        reader.readRecords(
            EnumSet.of(RecordTag.STRING_IN_UTF8, RecordTag.LOAD_CLASS, RecordTag.CLASS_DUMP, RecordTag.INSTANCE_DUMP,
                RecordTag.OBJECT_ARRAY_DUMP, RecordTag.PRIMITIVE_ARRAY_DUMP) + RecordTag.rootTags, listener
        )
        val index = StringCache(listener.positionSize, listener.stringsById, listener.classNamesById,
            listener.classIndex.build(), listener.instanceIndex.build(), listener.objectArrayIndex.build(),
            listener.primitiveArrayIndex.build(), listener.gcRoots, sizes[0], sizes[1], sizes[2], sizes[3], true,
            NativeMemoryHolder(listener.longIdentifiers, listener.fieldBytes), listener.classFieldsIndexSize, sticky)
        // The index answers id lookups, and records are read again on demand from the provider's
        // buffer.
        return HeapGraph(header, RandomAccessReader(provider.buffer, header), index)
    }

    /**
     * Classes Object (1), Holder (2, static INSTANCE and count, fields items, size, name),
     * Object[] (3) and String (4, fields value and coder); a Holder instance, an Object[], arrays
     * of char, long, int, boolean and byte (twice), and two Strings.
     */
    private fun writeDump(idSize: Int): File {
        // Header: the format name, a NUL byte, the id size and an 8-byte timestamp.
        val out = Buffer().writeUtf8("JAVA PROFILE 1.0.2").writeByte(0).writeInt(idSize).writeLong(0)
        fun Buffer.id(value: Long) = if (idSize == 8) writeLong(value) else writeInt(value.toInt())
        // Each top-level record is a tag byte, a 4-byte time, a 4-byte body length and then the
        // body.
        fun record(tag: Int, body: Buffer.() -> Unit) {
            val content = Buffer().apply(body)
            out.writeByte(tag).writeInt(0).writeInt(content.size.toInt()).writeAll(content)
        }
        // Strings get ids 10 to 20 in list order, for example "count" is 15.
        listOf("java/lang/Object", "com/example/Holder", "[Ljava/lang/Object;", "java/lang/String", "INSTANCE",
            "count", "items", "size", "name", "value", "coder").forEachIndexed { index, text ->
            record(0x01) { id(10L + index); writeUtf8(text) }
        }
        // LOAD_CLASS: serial, class id, stack serial 0, then name id 9 + classId, so classes 1 to
        // 4 take strings 10 to 13.
        for (classId in 1L..4L) record(0x02) { writeInt(classId.toInt()); id(classId); writeInt(0); id(9 + classId) }
        // STACK_TRACE with serial 1, thread 1 and no frames.
        record(0x05) { writeInt(1); writeInt(1); writeInt(0) }
        // Unknown tag 0x99, which the reader has to skip by its length.
        record(0x99) { writeUtf8("not an hprof record") }
        fun Buffer.classDump(classId: Long, superId: Long, statics: Buffer.() -> Unit, fields: List<Pair<Long, Int>>) {
            // CLASS_DUMP: class, stack serial, super class, five more ids that are all 0 here, and
            // an instance size of 0.
            writeByte(0x20); id(classId); writeInt(0); id(superId); repeat(5) { id(0) }; writeInt(0)
            writeShort(0)
            statics()
            writeShort(fields.size)
            fields.forEach { (nameId, type) -> id(nameId); writeByte(type) }
        }
        fun Buffer.primitiveArray(arrayId: Long, type: Int, length: Int, data: Buffer.() -> Unit) {
            writeByte(0x23); id(arrayId); writeInt(0); writeInt(length); writeByte(type); data()
        }
        fun Buffer.string(stringId: Long, valueId: Long, coder: Int) {
            writeByte(0x21); id(stringId); writeInt(0); id(4); writeInt(idSize + 1); id(valueId); writeByte(coder)
        }
        // First heap dump segment: roots, class dumps, the Holder instance and the Object[].
        record(0x1c) {
            // Roots: unknown (1), sticky class (2), JNI global (401, ref 1), JNI local (400,
            // thread 1, frame 0).
            writeByte(0xff); id(1)
            writeByte(0x05); id(2)
            writeByte(0x01); id(401); id(1)
            writeByte(0x03); id(400); writeInt(1); writeInt(0)
            classDump(1, 0, { writeShort(0) }, emptyList())
            // Statics: INSTANCE (14) as an object holding HOLDER_ID, and count (15) as an int
            // holding 7.
            classDump(2, 1, { writeShort(2); id(14); writeByte(2); id(HOLDER_ID); id(15); writeByte(10); writeInt(7) },
                listOf(16L to 2, 17L to 10, 18L to 2))
            classDump(3, 1, { writeShort(0) }, emptyList())
            classDump(4, 1, { writeShort(0) }, listOf(19L to 2, 20L to 8))
            // INSTANCE_DUMP of class 2; its length is two ids plus one int, as the values 200, 3
            // and 400 follow the field order.
            writeByte(0x21); id(HOLDER_ID); writeInt(0); id(2); writeInt(idSize * 2 + 4); id(200); writeInt(3); id(400)
            // OBJECT_ARRAY_DUMP 200 with length 3 and array class 3.
            writeByte(0x22); id(200); writeInt(0); writeInt(3); id(3); id(300); id(0); id(301)
        }
        record(0x1c) {
            primitiveArray(300, 5, 3) { "abc".forEach { writeShort(it.code) } }
            primitiveArray(301, 11, 2) { writeLong(1); writeLong(-1) }
            primitiveArray(302, 10, 1) { writeInt(42) }
            primitiveArray(303, 4, 1) { writeByte(1) }
            val latin1 = "héllo".toByteArray(Charsets.ISO_8859_1)
            primitiveArray(304, 8, latin1.size) { write(latin1) }
            val utf16 = "日本".toByteArray(Charsets.UTF_16LE)
            primitiveArray(305, 8, utf16.size) { write(utf16) }
            // String instances: an id for value plus one byte for coder, hence length idSize + 1.
            string(400, 304, 0)
            string(401, 305, 1)
        }
        // HEAP_DUMP_END with an empty body.
        record(0x2c) {}
        return folder.newFile().apply { outputStream().use { out.copyTo(it) } }
    }

    private companion object {
        /**
         * The top bit is set, so reading a 4-byte id as signed would make it negative.
         */
        const val HOLDER_ID = 0xF0000010L
    }
}
