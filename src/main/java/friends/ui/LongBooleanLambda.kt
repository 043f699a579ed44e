/*
 * Singleton no-op callback accepting a Long and a Boolean.
 */
package friends.ui

internal object LongBooleanLambda : Function2<Long, Boolean, Unit> {
    override fun invoke(peerId: Long, success: Boolean) {
        // Ignores both arguments.
    }
}
