/*
 * A shared callback that accepts any list and ignores it.
 */
package app.moments

private object EmptyListConsumer : Function1<List<*>, Unit> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") items: List<*>) {
    }
}
