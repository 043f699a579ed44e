package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import app.heap.ArrayObject
import app.heap.ChatTimeline
import app.heap.HeapObject
import app.heap.Predicate
import app.heap.PrimitiveArrayObject
import app.heap.PrimitiveObject
import heap.ObjectInspector
import heap.ObjectReporter

/**
 * Finds the objects that take at least threshold bytes, their native memory included, and marks
 * them as leaking with a "Large object used" reason. A threshold of 0 or less finds none.
 */
class LargeObjectDetector(
    private val nativeSizes: Map<Long, Int>,
    private val threshold: Int
) : Predicate, ObjectInspector {

    override fun test(graphObject: HeapObject): Boolean = threshold > 0 && sizeOf(graphObject) >= threshold

    override fun inspect(reporter: ObjectReporter) {
        val heapObject = reporter.heapObject
        if (test(heapObject)) {
            reporter.leakingReasons += "Large object used: ${sizeOf(heapObject)} bytes"
        }
    }

    /** Shallow size plus native size. */
    private fun sizeOf(heapObject: HeapObject): Long {
        val idSize = heapObject.graph.identifierByteSize
        return when (heapObject) {
            is ChatTimeline ->
                heapObject.instanceClass.instanceByteSize.toLong() + (nativeSizes[heapObject.objectId] ?: 0)
            // Record sizes less the array headers: id, stack trace serial, length, then the array
            // class id or the element type.
            is ArrayObject -> heapObject.recordSize - (idSize + 4 + 4 + idSize).toLong()
            is PrimitiveArrayObject -> heapObject.recordSize - (idSize + 4 + 4 + 1).toLong()
            is PrimitiveObject -> 0L
        }
    }
}
