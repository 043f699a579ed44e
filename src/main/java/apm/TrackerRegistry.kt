/*
 * Holds a list of Plugin items and builds a set of results from a heap graph's index.
 * collectEvents chains class, instance, object-array and primitive-array entries in that order,
 * passing HeapMapper the values 0 to 3. Each element goes through HeapEventMapper and is filtered
 * by an ActionLambda bound to this registry. The transformed results are collected into a set, so
 * equal results collapse.
 */
package apm

import app.heap.HeapEventMapper
import app.heap.HeapGraph
import app.heap.ObjectGraph
import app.heap.Transform
import app.plugin.Plugin
import app.presentation.ActionLambda
import heap.dump.HeapMapper
import kotlin.jvm.internal.Ref

class TrackerRegistry {

    @JvmField
    var items: MutableList<Plugin>? = null

    constructor(mode: Int) {
        if (mode != 1) {
            items = ArrayList()
        } else {
            items = ArrayList()
        }
    }

    /**
     * With this constructor items stays null, and register needs it assigned before a non-null
     * plugin is added.
     */
    constructor()

    fun register(item: Plugin?) {
        // A null plugin is ignored.
        if (item != null) {
            items!!.add(item)
        }
    }

    fun collectEvents(heapGraph: ObjectGraph): Set<Any?> {
        val graph = heapGraph as HeapGraph
        // One counter, starting at zero, is shared by every HeapEventMapper call while toSet
        // consumes the lazy sequence.
        val counter = Ref.IntRef()
        counter.element = 0
        val index = graph.index
        return index.classEntries.entrySequence().map(HeapMapper(index, 0))
            .plus(index.instanceEntries.entrySequence().map(HeapMapper(index, 1)))
            .plus(index.objectArrayEntries.entrySequence().map(HeapMapper(index, 2)))
            .plus(index.primitiveArrayEntries.entrySequence().map(HeapMapper(index, 3)))
            .map(HeapEventMapper(graph, counter, 2))
            .filter(ActionLambda(this, 17))
            .map(Transform.TO_RESULT)
            .toSet()
    }
}
