/*
 * Holds a set of flags and a copied map of allowed violations keyed by name, with one shared empty
 * instance.
 */
package app.policy

class StrictModePolicy(
    val flags: Set<Any>,
    allowedViolations: Map<String, Set<Any>>
) {

    val allowedViolations = LinkedHashMap<String, Set<Any>>()

    companion object {

        val EMPTY: StrictModePolicy = StrictModePolicy(
            emptySet(),
            emptyMap()
        )
    }

    init {
        // Here allowedViolations is the constructor parameter; its entries are copied into the
        // property in their iteration order.
        allowedViolations.forEach { (key, value) ->
            this.allowedViolations[key] = value
        }
    }
}
