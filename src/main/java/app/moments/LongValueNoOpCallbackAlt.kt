/*
 * A Long callback that ignores the value it receives.
 */
package app.moments

private object LongValueNoOpCallbackAlt : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
