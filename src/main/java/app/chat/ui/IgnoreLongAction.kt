/*
 * A callback that accepts a Long, ignores it and does nothing.
 */
package app.chat.ui

object IgnoreLongAction : (Long) -> Unit {
    override fun invoke(p: Long) { }
}
