/*
 * A (Long) -> Unit function that ignores its argument and does nothing.
 */
package friends.ui

internal object NoOpLongConsumer : (Long) -> Unit {
    override fun invoke(value: Long) {

    }
}
