/*
 * A shared no-op callback: invoking it does nothing and returns Unit.
 */
package app.chat.ui

import kotlin.jvm.internal.Lambda

object UnitAction : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
