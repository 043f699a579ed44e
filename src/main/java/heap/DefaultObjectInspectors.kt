/*
 * Tags JDK objects and the objects a leak watcher tracks, and supplies a filter that picks the
 * retained watched objects for reporting. KeyedWeakReferences.find scans the graph for watcher
 * references and keeps the list in the graph's context under one key. KEYED_WEAK_REFERENCE and
 * leakingObjectFilters therefore share a single scan per graph.
 */
package heap

import app.heap.FunctionPredicate
import app.heap.Predicate

/**
 * Inspectors for JDK classes. KEYED_WEAK_REFERENCE also finds the watched objects: those that an
 * object watcher still holds through a KeyedWeakReference after they should have been collected.
 */
enum class DefaultObjectInspectors : ObjectInspector {

    KEYED_WEAK_REFERENCE {
        override fun inspect(reporter: ObjectReporter) {
            val graph = reporter.heapObject.graph
            val references = KeyedWeakReferences.find(graph)
            // Only the first reference to this object is used, so an object watched twice gets one
            // reason and one key label.
            references.firstOrNull { it.referentId == reporter.heapObject.objectId }?.let { reference ->
                reporter.leakingReasons += "ObjectWatcher was watching this because ${reference.description}"
                reporter.labels += "key = ${reference.key}"
            }
        }
    },

    CLASSLOADER {
        override fun inspect(reporter: ObjectReporter) {
            reporter.whenInstanceOf("java.lang.ClassLoader") {
                notLeakingReasons += "A ClassLoader is never leaking"
            }
        }
    },

    CLASS {
        override fun inspect(reporter: ObjectReporter) {
            // Any class object counts as not leaking, whatever its name.
            if (reporter.heapObject.asClass != null) {
                reporter.notLeakingReasons += "a class is never leaking"
            }
        }
    },

    THREAD {
        override fun inspect(reporter: ObjectReporter) {
            reporter.whenInstanceOf("java.lang.Thread") { instance ->
                val threadName = instance.readField("java.lang.Thread", "name")?.reference?.readAsJavaString()
                labels += "Thread name: '$threadName'"
            }
        }
    };

    /**
     * An object is picked only when a retained reference points at it; watched objects that are
     * not yet retained are left out.
     */
    companion object {
        /** Finds the objects held by a KeyedWeakReference that were retained. */
        @JvmField
        val leakingObjectFilters: List<Predicate> = listOf(FunctionPredicate({ heapObject: app.heap.HeapObject ->
            KeyedWeakReferences.find(heapObject.graph).any { it.isRetained && it.referentId == heapObject.objectId }
        }, 0))
    }
}

/** The KeyedWeakReference instances of the dump, found once per graph. */
internal class KeyedWeakReferences(
    val referentId: Long,
    val key: String?,
    val description: String?,
    val isRetained: Boolean
) {
    companion object {
        /**
         * Both package names are accepted, so dumps made with either watcher class are read.
         */
        private val classNames = listOf("leakcanary.KeyedWeakReference", "com.squareup.leakcanary.KeyedWeakReference")

        fun find(graph: app.heap.HeapGraph): List<KeyedWeakReferences> = graph.context.getOrPut("KeyedWeakReferences") {
            val classIds = graph.classes.filter { it.name in classNames }.map { it.objectId }.toSet()
            // With no such class in the dump, an empty list is cached and no instances are
            // scanned.
            if (classIds.isEmpty()) return@getOrPut emptyList()
            graph.instances.filter { it.instanceClassId in classIds }.mapNotNull { reference ->
                val className = reference.instanceClassName
                // The referent is read through java.lang.ref.Reference, while the other fields are
                // read from the instance's own class.
                val referentId = reference.readField("java.lang.ref.Reference", "referent")?.reference?.objectId
                // A cleared referent with id 0, or one that cannot be read, drops the entry.
                if (referentId == null || referentId == 0L) return@mapNotNull null
                val retainedUptimeMillis = reference.readField(className, "retainedUptimeMillis")?.reference?.asLong
                // A retainedUptimeMillis of 5000 counts as retained, as does a missing field; only
                // -1 does not.
                KeyedWeakReferences(
                    referentId,
                    reference.readField(className, "key")?.reference?.readAsJavaString(),
                    reference.readField(className, "description")?.reference?.readAsJavaString(),
                    // -1 means the watched object was not retained yet; old watchers lack the field.
                    retainedUptimeMillis == null || retainedUptimeMillis != -1L
                )
            }.toList()
        }
    }
}
