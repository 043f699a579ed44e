package app.heap

/** A reference that reference matchers recognise in a path. */
sealed class ReferencePattern

/** The instance field fieldName declared by className or one of its superclasses. */
data class MemberSelection(val className: String, val fieldName: String) : ReferencePattern() {
    override fun toString() = "instance field $className#$fieldName"
}

/** The static field fieldName of className. */
data class EmptyClickHandler(val className: String, val fieldName: String) : ReferencePattern() {
    override fun toString() = "static field $className#$fieldName"
}
