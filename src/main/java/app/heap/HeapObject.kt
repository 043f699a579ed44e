package app.heap

import heap.HprofRecordReader

/**
 * An object of the heap dump: a class (PrimitiveObject), an instance (ChatTimeline), an object
 * array (ArrayObject) or a primitive array (PrimitiveArrayObject).
 */
sealed class HeapObject {
    abstract val graph: HeapGraph
    abstract val objectId: Long

    /** Position of the record in the file, just past its tag. */
    abstract val position: Long

    /** Size of the record in the file, without its tag. */
    abstract val recordSize: Int

    val asClass: PrimitiveObject? get() = this as? PrimitiveObject

    @get:JvmName("getTimeline")
    val asInstance: ChatTimeline? get() = this as? ChatTimeline

    val asObjectArray: ArrayObject? get() = this as? ArrayObject

    val asPrimitiveArray: PrimitiveArrayObject? get() = this as? PrimitiveArrayObject

    /** Class name of an instance or array, or the name of a class. */
    abstract val className: String

    override fun toString() = "${javaClass.simpleName} $className@$objectId"
}

/** A class of the heap dump, with its static fields. */
class PrimitiveObject internal constructor(
    override val graph: HeapGraph,
    override val objectId: Long,
    override val position: Long,
    val superclassId: Long,
    /** Bytes that each instance of this class (fields of superclasses included) takes. */
    val instanceByteSize: Int,
    override val recordSize: Int,
    private val fieldsIndex: Int
) : HeapObject() {

    val name: String by lazy { graph.className(objectId) }

    override val className get() = name

    val simpleName: String get() = name.substringAfterLast('.')

    val superclass: PrimitiveObject?
        get() = if (superclassId == 0L) null else graph.findObjectById(superclassId) as PrimitiveObject

    /** This class, then its superclass, up to java.lang.Object. */
    val classHierarchy: Sequence<PrimitiveObject> get() = generateSequence(this) { it.superclass }

    val isArrayClass: Boolean get() = name.endsWith("[]")

    /** The instance fields this class declares, in record order. */
    val instanceFields: List<FieldRecord> by lazy { graph.classFieldsReader.instanceFields(fieldsIndex) }

    fun subclassOf(superclass: PrimitiveObject): Boolean =
        classHierarchy.any { it.objectId == superclass.objectId }

    fun readStaticFields(): Sequence<TypedReference> =
        graph.classFieldsReader.staticFields(fieldsIndex).asSequence().map { (field, value) ->
            TypedReference(this, graph.string(field.nameStringId), MessageItem(graph, value))
        }

    fun readStaticField(fieldName: String): TypedReference? = readStaticFields().firstOrNull { it.name == fieldName }
}

/** An instance, whose fields are read from its record. */
class ChatTimeline internal constructor(
    override val graph: HeapGraph,
    override val objectId: Long,
    override val position: Long,
    val instanceClassId: Long,
    override val recordSize: Int
) : HeapObject() {

    val instanceClass: PrimitiveObject get() = graph.findObjectById(instanceClassId) as PrimitiveObject

    val instanceClassName: String get() = graph.className(instanceClassId)

    val instanceClassSimpleName: String get() = instanceClassName.substringAfterLast('.')

    override val className get() = instanceClassName

    fun instanceOf(className: String): Boolean = instanceClass.classHierarchy.any { it.name == className }

    /**
     * The fields of this instance, those declared by its class first, then those of each
     * superclass, as the record lays them out.
     */
    fun readFields(): Sequence<TypedReference> {
        val values = graph.readRecord(position, recordSize) {
            readId()
            readInt()
            readId()
            readInt()
            instanceClass.classHierarchy.flatMap { declaringClass ->
                declaringClass.instanceFields.map { field ->
                    TypedReference(declaringClass, graph.string(field.nameStringId), MessageItem(graph, readValue(field.type)))
                }
            }.toList()
        }
        return values.asSequence()
    }

    fun readField(declaringClassName: String, fieldName: String): TypedReference? =
        readFields().firstOrNull { it.owner.name == declaringClassName && it.name == fieldName }

    /**
     * The text of a java.lang.String: a char[] value (Android, JDK 8) or a byte[] value with a
     * coder, 0 for Latin-1 and 1 for UTF-16 (JDK 9 and later).
     */
    fun readAsJavaString(): String? {
        if (instanceClassName != "java.lang.String") return null
        val fields = readFields().toList()
        val value = fields.firstOrNull { it.name == "value" }?.reference?.resolve() as? PrimitiveArrayObject ?: return null
        return when (val content = value.readRecord()) {
            is CharArrayValue -> {
                val count = (fields.firstOrNull { it.name == "count" }?.reference?.holder as? IntHolder)?.value
                if (count != null && count in 0..content.values.size) String(content.values, 0, count) else String(content.values)
            }
            is ByteArrayValue -> {
                val coder = (fields.firstOrNull { it.name == "coder" }?.reference?.holder as? ByteHolder)?.value?.toInt() ?: 0
                String(content.bytes, if (coder == 0) Charsets.ISO_8859_1 else Charsets.UTF_16LE)
            }
            else -> null
        }
    }
}

/** An array of references. */
class ArrayObject internal constructor(
    override val graph: HeapGraph,
    override val objectId: Long,
    override val position: Long,
    val arrayClassId: Long,
    override val recordSize: Int
) : HeapObject() {

    val arrayClassName: String get() = graph.className(arrayClassId)

    override val className get() = arrayClassName

    /** The element ids of the array, 0 for a null element. */
    fun readElementIds(): LongArray = graph.readRecord(position, recordSize) {
        readId()
        readInt()
        val length = readInt()
        readId()
        LongArray(length) { readId() }
    }

    fun readElements(): Sequence<MessageItem> =
        readElementIds().asSequence().map { MessageItem(graph, ReferenceHolder(it)) }
}

/** An array of one primitive type. */
class PrimitiveArrayObject internal constructor(
    override val graph: HeapGraph,
    override val objectId: Long,
    override val position: Long,
    val primitiveType: PrimitiveType,
    override val recordSize: Int
) : HeapObject() {

    val arrayClassName: String get() = primitiveType.name.lowercase() + "[]"

    override val className get() = arrayClassName

    /**
     * The content of a byte, char, int or long array; arrays of the other types have no content
     * holder and give null.
     */
    fun readRecord(): ResultBinding? = graph.readRecord(position, recordSize) {
        readId()
        readInt()
        val length = readInt()
        readUnsignedByte()
        readArray(primitiveType, length)
    }

    companion object {
        internal fun HprofRecordReader.readArray(type: PrimitiveType, length: Int): ResultBinding? = when (type) {
            PrimitiveType.BYTE -> ByteArrayValue(readByteArray(length))
            PrimitiveType.CHAR -> CharArrayValue(CharArray(length) { readShort().toInt().toChar() })
            PrimitiveType.INT -> IntArrayValue(IntArray(length) { readInt() })
            PrimitiveType.LONG -> LongArrayValue(LongArray(length) { readLong() })
            else -> null
        }
    }
}

/** A field or array element value: a reference (ReferenceHolder) or a primitive. */
class MessageItem(val graph: HeapGraph, val holder: app.core.PlaceholderBase8) {

    val isNullReference: Boolean get() = holder is ReferenceHolder && holder.isNull

    val isNonNullReference: Boolean get() = holder is ReferenceHolder && !holder.isNull

    /** The referenced id, or null for a primitive. */
    val objectId: Long? get() = (holder as? ReferenceHolder)?.value

    fun resolve(): HeapObject? =
        if (isNonNullReference) graph.findObjectByIdOrNull((holder as ReferenceHolder).value) else null

    val asBoolean: Boolean? get() = (holder as? BooleanHolder)?.value

    val asInt: Int? get() = (holder as? IntHolder)?.value

    val asLong: Long? get() = (holder as? LongHolder)?.value

    fun readAsJavaString(): String? = resolve()?.asInstance?.readAsJavaString()
}
