/*
 * Shared (Long) -> Unit callback that discards every value it gets.
 */
package app.conversation.ui

import kotlin.jvm.internal.Lambda

internal object NoOpLongConsumer : Lambda<Unit>(1), (Long) -> Unit {
    override fun invoke(value: Long) {
        // no-op
    }
}
