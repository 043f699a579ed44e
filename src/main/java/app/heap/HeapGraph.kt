/*
 * Gives access to the objects of an hprof heap dump through an index held in a StringCache. Each
 * lookup reads an object's index entry (record position, class or type, size) and wraps it in a
 * PrimitiveObject, ChatTimeline, ArrayObject or PrimitiveArrayObject. Record contents are read
 * later, on demand, through readRecord on the RandomAccessReader. Class wrappers are cached by id,
 * while other wrappers are made anew on every lookup or pass. close closes the reader.
 */
package app.heap

import heap.HprofHeader
import heap.HprofRecordReader
import heap.HprofVersion
import heap.RandomAccessReader
import heap.dump.ByteArrayReader
import heap.dump.NativeMemoryHolder
import heap.dump.StringCache
import java.io.Closeable

/**
 * The objects of an hprof file, found through the index built by FieldsVisitor and read from the
 * file when their content is needed.
 */
class HeapGraph(
    val header: HprofHeader,
    private val reader: RandomAccessReader,
    private val index: StringCache
) : Closeable {

    val identifierByteSize = header.identifierByteSize

    /** Values computed from this graph, kept while the graph is open. */
    val context = GraphContext()

    // StringCache stores each index under a field of another name; see FieldsVisitor.
    private val positionSize get() = index.idSize
    private val classIndex get() = index.nameTable
    private val instanceIndex get() = index.typeTable
    private val objectArrayIndex get() = index.counts
    private val primitiveArrayIndex get() = index.positionTable
    private val bytesForClassSize get() = index.objectLimit
    private val bytesForInstanceSize get() = index.recordStartPosition
    private val bytesForObjectArraySize get() = index.remainingPayload
    private val bytesForPrimitiveArraySize get() = index.stackTraceSerial
    private val useForwardSlashClassPackageSeparator get() = index.seenIds
    /**
     * Internal because PrimitiveObject reads its instance and static field lists through it by
     * fieldsIndex.
     */
    internal val classFieldsReader: NativeMemoryHolder get() = index.limit
    private val classFieldsIndexSize get() = index.recordSize

    /**
     * Filled only by classFrom, so each class id maps to one wrapper whose lazy name and field
     * list are computed once.
     */
    private val classesById = HashMap<Long, PrimitiveObject>()

    /** Indexed GC roots, then a sticky class root for each id in the sticky class set. */
    val gcRoots: List<IdValue> by lazy {
        // Built on first access and then kept, so later reads return the same list.
        @Suppress("UNCHECKED_CAST")
        (index.entries as List<IdValue>) + index.hashSize.toArray().map { ClassIdValue(it) }
    }

    val classes: Sequence<PrimitiveObject>
        get() = classIndex.entrySequence().map { (id, entry) -> classFrom(id, entry) }

    /**
     * Each pass reads the index again and builds new wrappers. The entry reads must follow its
     * layout: position, then class id, then record size, each with its own byte width.
     */
    val instances: Sequence<ChatTimeline>
        get() = instanceIndex.entrySequence().map { (id, entry) ->
            ChatTimeline(this, id, entry.readBytesAsLong(positionSize), entry.readId(),
                entry.readBytesAsLong(bytesForInstanceSize).toInt())
        }

    val objectArrays: Sequence<ArrayObject>
        get() = objectArrayIndex.entrySequence().map { (id, entry) ->
            ArrayObject(this, id, entry.readBytesAsLong(positionSize), entry.readId(),
                entry.readBytesAsLong(bytesForObjectArraySize).toInt())
        }

    val primitiveArrays: Sequence<PrimitiveArrayObject>
        get() = primitiveArrayIndex.entrySequence().map { (id, entry) -> primitiveArrayFrom(id, entry) }

    /**
     * Concatenated lazily in the order classes, instances, object arrays, primitive arrays, and
     * each access walks the indexes again.
     */
    val objects: Sequence<HeapObject>
        get() = classes + instances + objectArrays + primitiveArrays

    fun findObjectById(objectId: Long): HeapObject =
        findObjectByIdOrNull(objectId) ?: throw IllegalArgumentException("Object id $objectId not found in heap dump.")

    /**
     * Checks the class cache first and then each index in turn. Returns null when no index holds
     * the id.
     */
    fun findObjectByIdOrNull(objectId: Long): HeapObject? {
        classesById[objectId]?.let { return it }
        classIndex[objectId]?.let { return classFrom(objectId, it) }
        instanceIndex[objectId]?.let {
            return ChatTimeline(this, objectId, it.readBytesAsLong(positionSize), it.readId(),
                it.readBytesAsLong(bytesForInstanceSize).toInt())
        }
        objectArrayIndex[objectId]?.let {
            return ArrayObject(this, objectId, it.readBytesAsLong(positionSize), it.readId(),
                it.readBytesAsLong(bytesForObjectArraySize).toInt())
        }
        primitiveArrayIndex[objectId]?.let { return primitiveArrayFrom(objectId, it) }
        return null
    }

    fun objectExists(objectId: Long): Boolean = findObjectByIdOrNull(objectId) != null

    /**
     * A linear scan over all classes that computes each name. If two classes share a name, the
     * first indexed one is returned.
     */
    fun findClassByName(className: String): PrimitiveObject? = classes.firstOrNull { it.name == className }

    fun string(stringId: Long): String = index.getString(stringId)

    /**
     * JVM dumps name classes with "/" between packages and arrays as "[Ljava/lang/Object;"; the
     * names are given here as in Android dumps: "java.lang.Object[]".
     */
    fun className(classId: Long): String {
        // A class id with no name entry gets a placeholder name instead of failing.
        val stringId = index.classNames.get(classId) as Long? ?: return "Unknown class $classId"
        val name = string(stringId)
        // Android dumps already store dotted names and are returned as they are.
        if (!useForwardSlashClassPackageSeparator) return name
        val dotted = name.replace('/', '.')
        // The count of leading '[' is the array dimension. For example, "[[I" has two, and "I"
        // maps to int, giving "int[][]". "[Ljava/lang/String;" gives "java.lang.String[]".
        val dimensions = dotted.takeWhile { it == '[' }.length
        if (dimensions == 0) return dotted
        val component = when (val descriptor = dotted.substring(dimensions)) {
            "Z" -> "boolean"
            "C" -> "char"
            "F" -> "float"
            "D" -> "double"
            "B" -> "byte"
            "S" -> "short"
            "I" -> "int"
            "J" -> "long"
            else -> descriptor.removePrefix("L").removeSuffix(";")
        }
        return component + "[]".repeat(dimensions)
    }

    /**
     * Reads size bytes from position and runs block on them. Callers read the record fields in
     * file order.
     */
    internal fun <T> readRecord(position: Long, size: Int, block: HprofRecordReader.() -> T): T =
        reader.readRecord(position, size.toLong(), block)

    /**
     * getOrPut reads the entry only on a cache miss. A cached class ignores the entry passed in,
     * and its fields are read as position, superclass id, instance size, record size and fields
     * index.
     */
    private fun classFrom(classId: Long, entry: ByteArrayReader): PrimitiveObject =
        classesById.getOrPut(classId) {
            PrimitiveObject(
                this, classId,
                position = entry.readBytesAsLong(positionSize),
                superclassId = entry.readId(),
                instanceByteSize = entry.readInt(),
                recordSize = entry.readBytesAsLong(bytesForClassSize).toInt(),
                fieldsIndex = entry.readBytesAsLong(classFieldsIndexSize).toInt()
            )
        }

    /**
     * The type byte is masked to 0..255 so the signed byte matches an unsigned code in typeByCode.
     */
    private fun primitiveArrayFrom(id: Long, entry: ByteArrayReader): PrimitiveArrayObject =
        PrimitiveArrayObject(this, id, entry.readBytesAsLong(positionSize),
            PrimitiveType.typeByCode[entry.readByte().toInt() and 0xFF]!!,
            entry.readBytesAsLong(bytesForPrimitiveArraySize).toInt())

    val isAndroid get() = header.version == HprofVersion.ANDROID

    override fun close() = reader.close()
}
