package heap

import app.heap.ChatTimeline
import app.heap.HeapObject

/** Looks at an object of a leak trace and tells what it knows of it through the reporter. */
fun interface ObjectInspector {
    fun inspect(reporter: ObjectReporter)
}

/** What the inspectors found out about heapObject. */
class ObjectReporter(val heapObject: HeapObject) {
    /** Facts shown with the object in the leak trace. */
    val labels = linkedSetOf<String>()

    /** Why the object is leaking. */
    val leakingReasons = mutableSetOf<String>()

    /** Why the object is not leaking. */
    val notLeakingReasons = mutableSetOf<String>()

    /** Runs block when heapObject is an instance of className or of one of its subclasses. */
    fun whenInstanceOf(className: String, block: ObjectReporter.(ChatTimeline) -> Unit) {
        val instance = heapObject.asInstance
        if (instance != null && instance.instanceOf(className)) {
            block(instance)
        }
    }
}
