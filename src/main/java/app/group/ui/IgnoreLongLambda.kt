/*
 * Takes a Long and discards it, for slots needing (Long) -> Unit.
 */
package app.group.ui

private object IgnoreLongLambda : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
