/*
 * A (Long) -> Unit function object that ignores its argument.
 */
package app.conversation.ui

private object LongIgnoringAction : (Long) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") value: Long) {}
}
