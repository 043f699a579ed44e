package heap

import app.heap.HeapGraph
import app.heap.Predicate

/** Finds the leaking objects: those that at least one of filters accepts. */
class LeakingObjectFinder {
    var filters: List<Predicate> = emptyList()

    fun findLeakingObjectIds(graph: HeapGraph): Set<Long> =
        graph.objects.filter { heapObject -> filters.any { it.test(heapObject) } }
            .map { it.objectId }
            .toSet()
}
