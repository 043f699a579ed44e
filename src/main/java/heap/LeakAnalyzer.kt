/*
 * Turns a heap graph into grouped leaks. The finder picks the leaking object ids, and PathFinder
 * returns path nodes that end at them. Each path is rebuilt from its GC root, its objects are
 * inspected, and the result becomes a LeakTrace. Paths that crossed a library matcher are grouped
 * by that matcher; all other paths are grouped by trace signature. Within inspect, resolveStatus
 * settles each object's own verdict, and inspect then spreads verdicts along the path.
 */
package heap

import app.heap.ClassDefinition
import app.heap.HeapGraph
import app.heap.HeapObject
import app.heap.LeakingStatus
import heap.references.PathFinder
import heap.references.ReferencePathNode
import java.io.File
import java.util.concurrent.TimeUnit

/** Told of each step of an analysis as it starts. */
fun interface AnalysisProgressListener {
    fun onAnalysisProgress(step: String)
}

/**
 * Finds the leaking objects of a heap graph, the shortest strong path from a GC root to each, and
 * groups the resulting leak traces into leaks.
 */
class LeakAnalyzer(private val listener: AnalysisProgressListener) {

    /**
     * Runs the phases in order, naming each to the listener before it starts. Any throwable from
     * any phase, inspectors included, becomes an AnalysisFailure with the same file, clock time
     * and elapsed milliseconds.
     */
    fun analyze(
        heapDumpFile: File,
        graph: HeapGraph,
        leakingObjectFinder: LeakingObjectFinder,
        referenceMatchers: List<ReferenceMatcher>,
        objectInspectors: List<ObjectInspector>
    ): ComposableScreenP {
        val analysisStartNanoTime = System.nanoTime()
        return try {
            listener.onAnalysisProgress("FINDING_RETAINED_OBJECTS")
            val leakingObjectIds = leakingObjectFinder.findLeakingObjectIds(graph)
            listener.onAnalysisProgress("FINDING_PATHS_TO_RETAINED_OBJECTS")
            val paths = PathFinder(graph, referenceMatchers).findPathsFromGcRoots(leakingObjectIds)
            listener.onAnalysisProgress("BUILDING_LEAK_TRACES")
            // Paths that went through a library matcher's reference are reported apart from
            // application leaks.
            val (libraryPaths, applicationPaths) = paths.partition { it.libraryLeak != null }
            // Traces with equal signatures become one Leak, so paths through the same suspect
            // references count once.
            val applicationLeaks = applicationPaths.map { buildLeakTrace(graph, it, objectInspectors) }
                .groupBy { it.signature }
                .values.map { Leak(it) }
            // Library paths group by matcher instead, and each group takes the SHA-1 of the
            // pattern's text as its signature.
            val libraryLeaks = libraryPaths.groupBy { it.libraryLeak!! }
                .map { (matcher, nodes) ->
                    Leak(
                        nodes.map { buildLeakTrace(graph, it, objectInspectors) },
                        matcher.description,
                        matcher.pattern.toString().sha1()
                    )
                }
            AnalysisSuccess(heapDumpFile, System.currentTimeMillis(), since(analysisStartNanoTime), applicationLeaks, libraryLeaks)
        } catch (throwable: Throwable) {
            AnalysisFailure(heapDumpFile, System.currentTimeMillis(), since(analysisStartNanoTime), throwable)
        }
    }

    private fun since(startNanoTime: Long) = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanoTime)

    private fun buildLeakTrace(
        graph: HeapGraph,
        leakingNode: ReferencePathNode,
        objectInspectors: List<ObjectInspector>
    ): LeakTrace {
        // Follows parent links from the leaking node up to the root, then reverses them, so index
        // 0 is the GC root and the last element is the leaking object.
        val path = generateSequence(leakingNode) { it.parent }.toList().asReversed()
        val inspected = inspect(path.map { graph.findObjectById(it.objectId) }, objectInspectors)
        val objects = inspected.map { it.toLeakTraceObject() }
        // A path of n nodes yields n - 1 references, and the reference held by node i + 1 leaves
        // objects[i]. For root A, then B, then leaking C, the references run A to B and B to C,
        // and C becomes leakingObject.
        val references = path.drop(1).mapIndexed { index, node ->
            val details = node.reference!!.lazyDetailsResolver()
            LeakTraceReference(objects[index], details.locationType, graph.className(details.locationClassObjectId), details.name)
        }
        // The first node must carry a GC root, and its kind becomes the trace's root type.
        return LeakTrace(GcRootType.fromGcRoot(path.first().gcRoot!!), references, objects.last())
    }

    /**
     * Passes the parts that inspect stored in ClassDefinition to LeakTraceObject as class name,
     * labels, status and reason, in that order.
     */
    private fun ClassDefinition.toLeakTraceObject(): LeakTraceObject {
        @Suppress("UNCHECKED_CAST")
        return LeakTraceObject(owner.className, members as Set<String>, scope, name)
    }

    /**
     * The status of each object of a path. The last one is the leaking object. Objects before the
     * last one known as not leaking are not leaking either, and objects after the first leaking
     * one are leaking too.
     */
    private fun inspect(objects: List<HeapObject>, objectInspectors: List<ObjectInspector>): List<ClassDefinition> {
        // Every inspector sees every object, in list order, and adds labels and reasons to that
        // object's reporter.
        val reporters = objects.map { heapObject ->
            ObjectReporter(heapObject).also { reporter -> objectInspectors.forEach { it.inspect(reporter) } }
        }
        val lastIndex = reporters.lastIndex
        // Only the last object lets a leaking reason beat a not-leaking one, and that object ends
        // up LEAKING whatever the reporters said.
        val statuses = reporters.mapIndexed { index, reporter ->
            val (status, reason) = resolveStatus(reporter, leakingWins = index == lastIndex)
            if (index < lastIndex) status to reason
            else when (status) {
                LeakingStatus.LEAKING -> status to reason
                LeakingStatus.UNKNOWN -> LeakingStatus.LEAKING to "This is the leaking object"
                LeakingStatus.NOT_LEAKING -> LeakingStatus.LEAKING to "This is the leaking object. Conflicts with $reason"
            }
        }.toMutableList()

        val lastNotLeakingIndex = statuses.indexOfLast { it.first == LeakingStatus.NOT_LEAKING }
        // lastNotLeakingIndex is -1 when no object is known not to leak. This search always
        // succeeds, because the last entry is LEAKING.
        val firstLeakingIndex = (lastNotLeakingIndex + 1..lastIndex).first { statuses[it].first == LeakingStatus.LEAKING }
        val simpleName = { index: Int -> objects[index].className.substringAfterLast('.') }
        // Each object before the last not-leaking one becomes NOT_LEAKING and cites the next
        // not-leaking object. For [UNKNOWN, LEAKING, NOT_LEAKING, ...], index 0 cites index 2, and
        // index 1 keeps its leaking reason as a conflict.
        for (index in 0 until lastNotLeakingIndex) {
            val (status, reason) = statuses[index]
            val nextNotLeaking = (index + 1..lastNotLeakingIndex).first { statuses[it].first == LeakingStatus.NOT_LEAKING }
            val because = "${simpleName(nextNotLeaking)}↓ is not leaking"
            statuses[index] = when (status) {
                LeakingStatus.UNKNOWN -> LeakingStatus.NOT_LEAKING to because
                LeakingStatus.LEAKING -> LeakingStatus.NOT_LEAKING to "$because. Conflicts with $reason"
                LeakingStatus.NOT_LEAKING -> status to reason
            }
        }
        // Unknown objects between the first leaking one and the last are marked LEAKING, citing
        // the nearest leaking object before them. For [NOT_LEAKING, UNKNOWN, LEAKING, UNKNOWN,
        // LEAKING], index 3 cites index 2.
        for (index in firstLeakingIndex + 1 until lastIndex) {
            if (statuses[index].first == LeakingStatus.UNKNOWN) {
                val previousLeaking = (firstLeakingIndex until index).last { statuses[it].first == LeakingStatus.LEAKING }
                statuses[index] = LeakingStatus.LEAKING to "${simpleName(previousLeaking)}↑ is leaking"
            }
        }
        return reporters.mapIndexed { index, reporter ->
            ClassDefinition(reporter.heapObject, statuses[index].first, statuses[index].second, reporter.labels)
        }
    }

    /**
     * With no reasons, the result is UNKNOWN with an empty reason. Not-leaking reasons {A} and
     * leaking reasons {B} give LEAKING "B. Conflicts with A" when leakingWins is set, and
     * NOT_LEAKING "A. Conflicts with B" otherwise.
     */
    private fun resolveStatus(reporter: ObjectReporter, leakingWins: Boolean): Pair<LeakingStatus, String> {
        var status = LeakingStatus.UNKNOWN
        var reason = ""
        if (reporter.notLeakingReasons.isNotEmpty()) {
            status = LeakingStatus.NOT_LEAKING
            reason = reporter.notLeakingReasons.joinToString(" and ")
        }
        if (reporter.leakingReasons.isNotEmpty()) {
            val leakingReason = reporter.leakingReasons.joinToString(" and ")
            if (status == LeakingStatus.NOT_LEAKING) {
                if (leakingWins) {
                    status = LeakingStatus.LEAKING
                    reason = "$leakingReason. Conflicts with $reason"
                } else {
                    reason += ". Conflicts with $leakingReason"
                }
            } else {
                status = LeakingStatus.LEAKING
                reason = leakingReason
            }
        }
        return status to reason
    }
}
