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
        val nativeSizes = LinkedHashMap<Long, Int>()
        val cleanerClass = graph.findClassByName("sun.misc.Cleaner") ?: return nativeSizes
        val cleaners = graph.instances.filter { it.instanceClass.subclassOf(cleanerClass) }
        for (cleaner in cleaners) {
            val thunkField = cleaner.readField("sun.misc.Cleaner", "thunk")
            val thunkId = thunkField?.reference?.objectId
            val referentId = cleaner.readField("java.lang.ref.Reference", "referent")?.reference?.objectId
            if (thunkId == null || referentId == null) continue
            val thunk = thunkField.reference.resolve()
            if (thunk !is ChatTimeline || !thunk.instanceOf("libcore.util.NativeAllocationRegistry\$CleanerThunk")) continue
            val registryValue = thunk.readField("libcore.util.NativeAllocationRegistry\$CleanerThunk", "this\$0")?.reference
            if (registryValue == null || !registryValue.isNonNullReference) continue
            val registry = registryValue.resolve()
            if (registry is ChatTimeline && registry.instanceOf("libcore.util.NativeAllocationRegistry")) {
                val size = registry.readField("libcore.util.NativeAllocationRegistry", "size")?.reference?.asLong
                // Several cleaners of one object add up.
                nativeSizes[referentId] = (nativeSizes[referentId] ?: 0) + (size?.toInt() ?: 0)
            }
        }
        return nativeSizes
    }
}
