/*
 * A shared one-argument callback that ignores the Long it receives.
 */
package app.chat.ui

import kotlin.jvm.internal.Lambda

object UnitLongConsumer : Lambda<Unit>(1), (Long) -> Unit {
    override fun invoke(value: Long) = Unit
}
