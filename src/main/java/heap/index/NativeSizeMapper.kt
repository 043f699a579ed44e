/*
 * Adds up native memory per object from the heap graph by walking every instance whose class is
 * exactly sun.misc.Cleaner. Each Cleaner leads through its thunk field to a
 * NativeAllocationRegistry$CleanerThunk, then through the thunk's this$0 field to its registry,
 * and the registry's size field is credited to the Cleaner's referent id. Any broken link along
 * this chain makes that Cleaner count for nothing.
 */
package heap.index

import app.heap.ChatTimeline
import app.heap.HeapGraph

/**
 * Native memory held for objects through libcore's NativeAllocationRegistry: each
 * sun.misc.Cleaner whose thunk is a NativeAllocationRegistry$CleanerThunk adds the registry's size
 * to the Cleaner's referent.
 */
class NativeSizeMapper(private val graph: HeapGraph) {

    /** Native sizes by object id; empty when the dump has no sun.misc.Cleaner class. */
    fun mapNativeSizes(): Map<Long, Int> {
        // A LinkedHashMap keeps referents in the order their first Cleaner is met while iterating
        // graph.instances.
        val linkedHashMap = LinkedHashMap<Long, Int>()
        val cleanerClass = graph.findClassByName("sun.misc.Cleaner")
        if (cleanerClass != null) {
            // The match is on the exact class id, so instances of Cleaner subclasses are not
            // counted.
            val cleaners = graph.instances.filter { it.instanceClassId == cleanerClass.objectId }
            for (item in cleaners) {
                val cleaner = item as ChatTimeline
                val thunkField = cleaner.readField("sun.misc.Cleaner", "thunk")
                val thunkId = thunkField?.reference?.objectId
                val referentField = cleaner.readField("java.lang.ref.Reference", "referent")
                val referentId = referentField?.reference?.objectId
                // Both ids must be present; a Cleaner with a null thunk or referent is skipped.
                if (thunkId != null && referentId != null) {
                    val thunk = thunkField!!.reference.resolve()
                    if (thunk is ChatTimeline && thunk.instanceOf("libcore.util.NativeAllocationRegistry\$CleanerThunk")) {
                        val registryField =
                            thunk.readField("libcore.util.NativeAllocationRegistry\$CleanerThunk", "this\$0")
                        if (registryField != null) {
                            val registryValue = registryField.reference
                            if (registryValue.isNonNullReference) {
                                val registry = registryValue.resolve()
                                if (registry is ChatTimeline && registry.instanceOf("libcore.util.NativeAllocationRegistry")) {
                                    // Sizes add up per referent: two Cleaners on one referent,
                                    // with registry sizes 64 and 128, leave 192.
                                    val intValue = linkedHashMap[referentId] ?: 0
                                    val sizeField = registry.readField(
                                        "libcore.util.NativeAllocationRegistry",
                                        "size"
                                    )
                                    val size = sizeField?.reference?.asLong
                                    // A missing size still records the referent, adding 0; a
                                    // present size is cut to Int with toInt.
                                    linkedHashMap[referentId] =
                                        intValue + (if (size == null) 0 else size.toInt())
                                }
                            }
                        }
                    }
                }
            }
        }
        return linkedHashMap
    }
}
