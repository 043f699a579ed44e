package heap.references

import app.file.MultiTypeComparator
import app.heap.ArrayObject
import app.heap.ChatTimeline
import app.heap.EmptyClickHandler
import app.heap.HeapGraph
import app.heap.HeapObject
import app.heap.IdValue
import app.heap.MemberSelection
import app.heap.PrimitiveArrayObject
import app.heap.PrimitiveObject
import app.heap.RootType
import app.heap.SlotIdValue
import app.heap.TypedIdValue
import heap.ColorTokens
import heap.MenuCardColors
import heap.ReferenceMatcher
import heap.dump.MomentSequenceItem
import heap.dump.SeenIdFilter

/** A step of a path from a GC root: the root itself (gcRoot set) or an object reached by reference. */
class ReferencePathNode(
    val objectId: Long,
    val parent: ReferencePathNode?,
    val gcRoot: IdValue?,
    val reference: MomentSequenceItem?,
    /** Set when the path to this node goes through a known library leak. */
    val libraryLeak: ColorTokens?
)

/**
 * Breadth first search from the GC roots, which finds the shortest strong path to each leaking
 * object. Paths through low priority references (Java locals, known library leaks) are only taken
 * when no other path reaches the object.
 */
class PathFinder(
    private val graph: HeapGraph,
    referenceMatchers: List<ReferenceMatcher>
) {
    private val instanceFieldMatchers = mutableMapOf<String, MutableMap<String, ReferenceMatcher>>()
    private val staticFieldMatchers = mutableMapOf<String, MutableMap<String, ReferenceMatcher>>()

    init {
        for (matcher in referenceMatchers.filter { it !is ColorTokens || it.patternApplies(graph) }) {
            when (val pattern = matcher.pattern) {
                is MemberSelection ->
                    instanceFieldMatchers.getOrPut(pattern.className) { mutableMapOf() }[pattern.fieldName] = matcher
                is EmptyClickHandler ->
                    staticFieldMatchers.getOrPut(pattern.className) { mutableMapOf() }[pattern.fieldName] = matcher
            }
        }
    }

    /** The last node of the shortest path to each leaking object that is reachable. */
    fun findPathsFromGcRoots(leakingObjectIds: Set<Long>): List<ReferencePathNode> {
        val toVisit = ArrayDeque<ReferencePathNode>()
        val toVisitLast = ArrayDeque<ReferencePathNode>()
        val visited = SeenIdFilter(1024)
        for ((_, gcRoot) in sortedGcRoots()) {
            val node = ReferencePathNode(gcRoot.value(), null, gcRoot, null, null)
            // Java locals are attributed to their thread, which is a root of its own.
            if (gcRoot is TypedIdValue) toVisitLast += node else toVisit += node
        }
        val remaining = leakingObjectIds.toMutableSet()
        val found = ArrayList<ReferencePathNode>()
        while (remaining.isNotEmpty()) {
            val node = toVisit.removeFirstOrNull() ?: toVisitLast.removeFirstOrNull() ?: break
            if (visited.checkRange(node.objectId, 0L)) continue
            if (remaining.remove(node.objectId)) found += node
            val heapObject = graph.findObjectByIdOrNull(node.objectId) ?: continue
            for (reference in readReferences(heapObject)) {
                if (reference.valueObjectId == 0L || visited.seenIds.contains(reference.valueObjectId)) continue
                val libraryLeak = node.libraryLeak
                    ?: if (reference.isLowPriority) reference.lazyDetailsResolver().matchedLibraryLeak else null
                val child = ReferencePathNode(reference.valueObjectId, node, null, reference, libraryLeak)
                if (reference.isLowPriority || libraryLeak != null) toVisitLast += child else toVisit += child
            }
        }
        return found
    }

    /**
     * Thread objects first, then by root kind (class name, descending), then by the class name of
     * the root object. Roots to objects missing from the dump are dropped.
     */
    private fun sortedGcRoots(): List<Pair<HeapObject, IdValue>> {
        val rootClassName: (HeapObject) -> String = { it.className }
        return graph.gcRoots.mapNotNull { root -> graph.findObjectByIdOrNull(root.value())?.let { it to root } }
            .sortedWith(MultiTypeComparator(rootClassName, 3))
    }

    private fun readReferences(heapObject: HeapObject): Sequence<MomentSequenceItem> = when (heapObject) {
        is PrimitiveObject -> {
            val matchers = staticFieldMatchers[heapObject.name]
            heapObject.readStaticFields().filter { it.reference.isNonNullReference }.mapNotNull { field ->
                reference(field.reference.objectId!!, field.name, heapObject.objectId, RootType.STATIC_FIELD, matchers?.get(field.name))
            }
        }
        is ChatTimeline -> {
            val matchers = LinkedHashMap<String, ReferenceMatcher>()
            heapObject.instanceClass.classHierarchy.forEach { declaringClass ->
                instanceFieldMatchers[declaringClass.name]?.forEach { (fieldName, matcher) ->
                    if (fieldName !in matchers) matchers[fieldName] = matcher
                }
            }
            heapObject.readFields().filter { it.reference.isNonNullReference }.mapNotNull { field ->
                reference(field.reference.objectId!!, field.name, field.owner.objectId, RootType.INSTANCE_FIELD, matchers[field.name])
            }
        }
        is ArrayObject -> heapObject.readElementIds().asSequence().withIndex()
            .filter { it.value != 0L }
            .map { (index, elementId) ->
                MomentSequenceItem(elementId, false) {
                    MomentSequenceItem.Details(index.toString(), heapObject.arrayClassId, RootType.ARRAY_ENTRY, null)
                }
            }
        is PrimitiveArrayObject -> emptySequence()
    }

    private fun reference(
        valueObjectId: Long,
        name: String,
        locationClassObjectId: Long,
        type: RootType,
        matcher: ReferenceMatcher?
    ): MomentSequenceItem? = when (matcher) {
        is MenuCardColors -> null
        is ColorTokens -> MomentSequenceItem(valueObjectId, true) {
            MomentSequenceItem.Details(name, locationClassObjectId, type, matcher)
        }
        null -> MomentSequenceItem(valueObjectId, false) {
            MomentSequenceItem.Details(name, locationClassObjectId, type, null)
        }
    }
}
