package heap

import app.heap.ArrayIdValue
import app.heap.ClassIdValue
import app.heap.IdValue
import app.heap.JniMonitorIdValue
import app.heap.LeakingStatus
import app.heap.NativeStackIdValue
import app.heap.ObjectIdValue
import app.heap.RootType
import app.heap.SlotIdValue
import app.heap.StringIdValue
import app.heap.ThreadIdValue
import app.heap.TypedIdValue
import java.math.BigInteger
import java.security.MessageDigest

/** The kind of GC root a leak trace starts from. */
enum class GcRootType(val description: String) {
    JNI_GLOBAL("Global variable in native code"),
    JNI_LOCAL("Local variable in native code"),
    JAVA_FRAME("Java local variable"),
    NATIVE_STACK("Input or output parameters in native code"),
    STICKY_CLASS("System class"),
    THREAD_BLOCK("Thread block"),
    MONITOR_USED("Monitor (anything that called the wait() or notify() methods, or that is synchronized.)"),
    THREAD_OBJECT("Thread object"),
    JNI_MONITOR("Root JNI monitor");

    companion object {
        fun fromGcRoot(gcRoot: IdValue): GcRootType = when (gcRoot) {
            is ObjectIdValue -> JNI_GLOBAL
            is StringIdValue -> JNI_LOCAL
            is TypedIdValue -> JAVA_FRAME
            is NativeStackIdValue -> NATIVE_STACK
            is ClassIdValue -> STICKY_CLASS
            is ThreadIdValue -> THREAD_BLOCK
            is ArrayIdValue -> MONITOR_USED
            is SlotIdValue -> THREAD_OBJECT
            is JniMonitorIdValue -> JNI_MONITOR
            else -> throw IllegalStateException("Unexpected gc root $gcRoot")
        }
    }
}

/** An object on a leak trace, with what the inspectors said about it. */
class LeakTraceObject(
    val className: String,
    val labels: Set<String>,
    val leakingStatus: LeakingStatus,
    val leakingStatusReason: String,
    val retainedHeapByteSize: Int? = null,
    val retainedObjectCount: Int? = null
) {
    val classSimpleName: String get() = className.substringAfterLast('.')
}

/** A reference from originObject to the next object of a leak trace. */
class LeakTraceReference(
    val originObject: LeakTraceObject,
    val referenceType: RootType,
    val owningClassName: String,
    val referenceName: String
) {
    /** The reference as shown: an array index in brackets, a field name otherwise. */
    val displayName: String
        get() = when (referenceType) {
            RootType.ARRAY_ENTRY -> "[$referenceName]"
            RootType.STATIC_FIELD, RootType.INSTANCE_FIELD -> referenceName
            RootType.LOCAL -> "<Java Local>"
        }

    /** Like displayName, but the same for every index of an array, so that signatures group them. */
    val genericName: String
        get() = when (referenceType) {
            RootType.ARRAY_ENTRY -> "[x]"
            RootType.STATIC_FIELD, RootType.INSTANCE_FIELD -> referenceName
            RootType.LOCAL -> "<Java Local>"
        }
}

/** The shortest strong path from a GC root to a leaking object. */
class LeakTrace(
    val gcRootType: GcRootType,
    val referencePath: List<LeakTraceReference>,
    val leakingObject: LeakTraceObject
) {
    /**
     * The references that may be the cause: those from an object of unknown status, and those
     * from the last not-leaking object to an object that is not known as not leaking.
     */
    val suspectReferences: List<LeakTraceReference>
        get() = referencePath.filterIndexed { index, _ -> referencePathElementIsSuspect(index) }

    val signature: String
        get() = suspectReferences.joinToString("") { it.originObject.className + it.genericName }.sha1()

    val retainedHeapByteSize: Int? get() = leakingObject.retainedHeapByteSize

    private fun referencePathElementIsSuspect(index: Int): Boolean = when (referencePath[index].originObject.leakingStatus) {
        LeakingStatus.UNKNOWN -> true
        LeakingStatus.NOT_LEAKING -> index == referencePath.lastIndex ||
            referencePath[index + 1].originObject.leakingStatus != LeakingStatus.NOT_LEAKING
        else -> false
    }

    override fun toString(): String = buildString {
        append("┬ GC Root: ").append(gcRootType.description)
        for (reference in referencePath) {
            append("\n├─ ").append(reference.originObject.className)
                .append(" (").append(reference.originObject.leakingStatus).append(")")
            append("\n│    ↓ ").append(reference.owningClassName.substringAfterLast('.')).append('.')
                .append(reference.displayName)
        }
        append("\n╰→ ").append(leakingObject.className).append(" (").append(leakingObject.leakingStatusReason).append(")")
    }
}

/**
 * Leak traces that share a signature. A library leak's traces all go through description's
 * known library reference; an application leak has no description.
 */
class Leak(
    val leakTraces: List<LeakTrace>,
    val description: String? = null,
    private val librarySignature: String? = null
) {
    val signature: String get() = librarySignature ?: leakTraces.first().signature

    val totalRetainedHeapByteSize: Int?
        get() = if (leakTraces.any { it.retainedHeapByteSize == null }) null
        else leakTraces.sumOf { it.retainedHeapByteSize!! }

    val totalRetainedObjectCount: Int?
        get() = if (leakTraces.any { it.leakingObject.retainedObjectCount == null }) null
        else leakTraces.sumOf { it.leakingObject.retainedObjectCount!! }
}

internal fun String.sha1(): String =
    BigInteger(1, MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8))).toString(16)
