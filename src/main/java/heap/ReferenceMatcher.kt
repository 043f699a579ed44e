package heap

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
    val description: String = ""
) : ReferenceMatcher()

/** References matching pattern are not followed at all. */
data class MenuCardColors(override val pattern: ReferencePattern) : ReferenceMatcher()
