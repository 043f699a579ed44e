/*
 * A singleton (Long) -> Unit callback that ignores its argument and does nothing.
 */
package app.chat.ui

private object LongValueIgnoredLambda : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
