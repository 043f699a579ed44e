package heap

import app.heap.HeapGraph
import app.heap.ReferencePattern

/** Tells the path finder how to treat the references that match pattern. */
sealed class ReferenceMatcher {
    abstract val pattern: ReferencePattern
}

/**
 * A known leak in a library: paths through pattern are followed only after all others, and a leak
 * found through one is reported as a library leak.
 */
data class ColorTokens(
    override val pattern: ReferencePattern,
    val description: String = "",
    /** Whether the leak is known in the dumped app's build (FlowFactory's condition). */
    val patternApplies: (HeapGraph) -> Boolean = { true }
) : ReferenceMatcher()

/** References matching pattern are not followed at all. */
data class MenuCardColors(override val pattern: ReferencePattern) : ReferenceMatcher()
