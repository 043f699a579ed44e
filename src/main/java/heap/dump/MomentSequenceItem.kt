package heap.dump

import app.heap.RootType
import heap.ColorTokens

/**
 * A reference from one object of the heap dump to the object valueObjectId. Low priority
 * references are followed only after all others. What the reference is (its name, the class that
 * declares it, its kind) is worked out only when a leak trace needs it, by lazyDetailsResolver.
 */
class MomentSequenceItem(
    val valueObjectId: Long,
    val isLowPriority: Boolean,
    val lazyDetailsResolver: () -> Details
) {
    class Details(
        /** Field name, or array index as a string. */
        val name: String,
        /** The class that declares the field, or the array class. */
        val locationClassObjectId: Long,
        val locationType: RootType,
        /** The known library leak this reference is part of, if any. */
        val matchedLibraryLeak: ColorTokens?
    )
}
